/*
 * Connects UpdatePwdActivity's annotated view fields to the views under a given layout root, and
 * later clears them. The constructor looks up each of the nine fields by resource id through
 * Utils.findRequiredViewAsType, which fails during construction if a view is missing or has the
 * wrong type. unbind sets them all back to null.
 */
package cn.gallemex.mcs.android;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.gallemex.mcs.android.view.EditTextWithDel;
import cn.gallemex.mcs.android.view.TitleBarView;

public class UpdatePwdActivity_ViewBinding implements Unbinder {
  /**
   * Null after unbind, so a second unbind sees null and throws.
   */
  private UpdatePwdActivity target;

  @UiThread
  public UpdatePwdActivity_ViewBinding(UpdatePwdActivity target, View source) {
    this.target = target;

    target.mTopBar = Utils.findRequiredViewAsType(source, R.id.topBar, "field 'mTopBar'", TitleBarView.class);
    target.mRegMobile = Utils.findRequiredViewAsType(source, R.id.reg_mobile, "field 'mRegMobile'", EditTextWithDel.class);
    target.mRegCheckCode = Utils.findRequiredViewAsType(source, R.id.reg_checkCode, "field 'mRegCheckCode'", EditTextWithDel.class);
    target.mSetPwd = Utils.findRequiredViewAsType(source, R.id.set_pwd, "field 'mSetPwd'", EditTextWithDel.class);
    target.mConPwd = Utils.findRequiredViewAsType(source, R.id.con_pwd, "field 'mConPwd'", EditTextWithDel.class);
    target.etimgAuthCode = Utils.findRequiredViewAsType(source, R.id.etimgAuthCode, "field 'etimgAuthCode'", EditTextWithDel.class);
    target.btnGetcode = Utils.findRequiredViewAsType(source, R.id.btn_getcode, "field 'btnGetcode'", Button.class);
    target.upatePwd = Utils.findRequiredViewAsType(source, R.id.update_pwd, "field 'upatePwd'", Button.class);
    target.image_code = Utils.findRequiredViewAsType(source, R.id.image_code, "field 'image_code'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    UpdatePwdActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared first, so that this binding no longer refers to the activity even before the fields
    // are reset.
    this.target = null;

    target.mTopBar = null;
    target.mRegMobile = null;
    target.mRegCheckCode = null;
    target.mSetPwd = null;
    target.mConPwd = null;
    target.etimgAuthCode = null;
    target.btnGetcode = null;
    target.upatePwd = null;
    target.image_code = null;
  }
}
