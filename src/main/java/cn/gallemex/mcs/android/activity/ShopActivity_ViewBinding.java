/*
 * Connects ShopActivity's annotated fields to views, as ButterKnife does. The constructor finds
 * each id under source and casts it to the field's type, and unbind nulls the same fields.
 */
package cn.gallemex.mcs.android.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.gallemex.mcs.android.R;
import cn.gallemex.mcs.android.view.MyGridView;

public class ShopActivity_ViewBinding implements Unbinder {
  private ShopActivity target;

  /**
   * Each lookup is a required one, so a missing id or a wrong view type makes binding fail. The
   * quoted field name is used in that failure message.
   */
  @UiThread
  public ShopActivity_ViewBinding(ShopActivity target, View source) {
    this.target = target;

    target.griview = Utils.findRequiredViewAsType(source, R.id.gridView1, "field 'griview'", MyGridView.class);
    target.image1 = Utils.findRequiredViewAsType(source, R.id.image1, "field 'image1'", ImageView.class);
    target.image2 = Utils.findRequiredViewAsType(source, R.id.image2, "field 'image2'", ImageView.class);
    target.image3 = Utils.findRequiredViewAsType(source, R.id.image3, "field 'image3'", ImageView.class);
    target.image4 = Utils.findRequiredViewAsType(source, R.id.image4, "field 'image4'", ImageView.class);
    target.image5 = Utils.findRequiredViewAsType(source, R.id.image5, "field 'image5'", ImageView.class);
    target.image6 = Utils.findRequiredViewAsType(source, R.id.image6, "field 'image6'", ImageView.class);
    target.et_search = Utils.findRequiredViewAsType(source, R.id.et_search, "field 'et_search'", EditText.class);
    target.layout_no_net = Utils.findRequiredViewAsType(source, R.id.layout_no_net, "field 'layout_no_net'", LinearLayout.class);
    target.layout_topbar = Utils.findRequiredViewAsType(source, R.id.layout_topbar, "field 'layout_topbar'", LinearLayout.class);
    target.layout_shop = Utils.findRequiredViewAsType(source, R.id.layout_shop, "field 'layout_shop'", LinearLayout.class);
    target.bus_hint_image = Utils.findRequiredViewAsType(source, R.id.bus_hint_image, "field 'bus_hint_image'", ImageView.class);
  }

  /**
   * Works only once: target is cleared first, so a second call throws IllegalStateException.
   */
  @Override
  @CallSuper
  public void unbind() {
    ShopActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulls exactly the fields set in the constructor, so the activity keeps no view references.
    target.griview = null;
    target.image1 = null;
    target.image2 = null;
    target.image3 = null;
    target.image4 = null;
    target.image5 = null;
    target.image6 = null;
    target.et_search = null;
    target.layout_no_net = null;
    target.layout_topbar = null;
    target.layout_shop = null;
    target.bus_hint_image = null;
  }
}
