/*
 * Looks up the ten views of the project-order screen by id, assigns them to the package-visible
 * fields of a ShopFHProjectActivity, and clears them again on unbind. Binding must come after the
 * layout is set, which the activity does just before ButterKnife.bind.
 */
package cn.gallemex.mcs.android.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.gallemex.mcs.android.R;
import cn.gallemex.mcs.android.view.ResizableImageView;

public class ShopFHProjectActivity_ViewBinding implements Unbinder {
  private ShopFHProjectActivity target;

  @UiThread
  public ShopFHProjectActivity_ViewBinding(ShopFHProjectActivity target, View source) {
    this.target = target;

    // A missing id or a wrong view type throws here with the field name in the message, so a
    // layout that drops one of these ids fails at bind time.
    target.image = Utils.findRequiredViewAsType(source, R.id.image, "field 'image'", ResizableImageView.class);
    target.item_image = Utils.findRequiredViewAsType(source, R.id.item_image, "field 'item_image'", ImageView.class);
    target.layout1 = Utils.findRequiredViewAsType(source, R.id.layout1, "field 'layout1'", RelativeLayout.class);
    target.layout2 = Utils.findRequiredViewAsType(source, R.id.layout2, "field 'layout2'", RelativeLayout.class);
    target.btn_address = Utils.findRequiredViewAsType(source, R.id.btn_address, "field 'btn_address'", RelativeLayout.class);
    target.tv_address = Utils.findRequiredViewAsType(source, R.id.tv_address, "field 'tv_address'", TextView.class);
    target.tv_name = Utils.findRequiredViewAsType(source, R.id.tv_name, "field 'tv_name'", TextView.class);
    target.tv_tell = Utils.findRequiredViewAsType(source, R.id.tv_tell, "field 'tv_tell'", TextView.class);
    target.et_qita = Utils.findRequiredViewAsType(source, R.id.et_qita, "field 'et_qita'", EditText.class);
    target.et_beizhu = Utils.findRequiredViewAsType(source, R.id.et_beizhu, "field 'et_beizhu'", EditText.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ShopFHProjectActivity target = this.target;
    // Unbinding twice throws, since the first call already cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Drops every view reference held by the activity; none of these fields may be read after
    // this.
    target.image = null;
    target.item_image = null;
    target.layout1 = null;
    target.layout2 = null;
    target.btn_address = null;
    target.tv_address = null;
    target.tv_name = null;
    target.tv_tell = null;
    target.et_qita = null;
    target.et_beizhu = null;
  }
}
