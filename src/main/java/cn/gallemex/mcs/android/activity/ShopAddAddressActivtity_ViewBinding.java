/*
 * Binds ShopAddAddressActivtity's annotated views by id and casts each to its field's type. unbind
 * nulls those fields and throws if called a second time.
 */
package cn.gallemex.mcs.android.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.gallemex.mcs.android.R;
import cn.gallemex.mcs.android.view.TitleBarView;

public class ShopAddAddressActivtity_ViewBinding implements Unbinder {
  private ShopAddAddressActivtity target;

  /**
   * A missing id or a wrong view type makes the required lookup fail, with the quoted field name
   * in the message.
   */
  @UiThread
  public ShopAddAddressActivtity_ViewBinding(ShopAddAddressActivtity target, View source) {
    this.target = target;

    target.et_name = Utils.findRequiredViewAsType(source, R.id.et_name, "field 'et_name'", EditText.class);
    target.et_tell = Utils.findRequiredViewAsType(source, R.id.et_tell, "field 'et_tell'", EditText.class);
    target.tv_area = Utils.findRequiredViewAsType(source, R.id.tv_area, "field 'tv_area'", TextView.class);
    target.tv_jiedao = Utils.findRequiredViewAsType(source, R.id.tv_jiedao, "field 'tv_jiedao'", TextView.class);
    target.et_address = Utils.findRequiredViewAsType(source, R.id.et_address, "field 'et_address'", EditText.class);
    target.topbar = Utils.findRequiredViewAsType(source, R.id.topbar, "field 'topbar'", TitleBarView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ShopAddAddressActivtity target = this.target;
    // Clearing target first makes any later unbind call throw.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.et_name = null;
    target.et_tell = null;
    target.tv_area = null;
    target.tv_jiedao = null;
    target.et_address = null;
    target.topbar = null;
  }
}
