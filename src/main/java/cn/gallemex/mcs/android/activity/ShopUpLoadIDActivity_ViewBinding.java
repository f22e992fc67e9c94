/*
 * Wires the three views of ShopUpLoadIDActivity from the layout by id and clears them again on
 * unbind. The constructor looks each id up in source and fails if a view is missing or of another
 * type. unbind may run only once: a second call finds target null and throws
 * IllegalStateException.
 */
package cn.gallemex.mcs.android.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.gallemex.mcs.android.R;

public class ShopUpLoadIDActivity_ViewBinding implements Unbinder {
  private ShopUpLoadIDActivity target;

  @UiThread
  public ShopUpLoadIDActivity_ViewBinding(ShopUpLoadIDActivity target, View source) {
    this.target = target;

    target.Image_nega = Utils.findRequiredViewAsType(source, R.id.uploadImage_negative, "field 'Image_nega'", ImageView.class);
    target.Image_posi = Utils.findRequiredViewAsType(source, R.id.uploadImage_positive, "field 'Image_posi'", ImageView.class);
    target.tv_msg = Utils.findRequiredViewAsType(source, R.id.row_4, "field 'tv_msg'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ShopUpLoadIDActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.Image_nega = null;
    target.Image_posi = null;
    target.tv_msg = null;
  }
}
