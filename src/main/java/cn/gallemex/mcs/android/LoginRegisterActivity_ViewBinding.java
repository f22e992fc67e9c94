/*
 * Binds and unbinds the four view fields of LoginRegisterActivity. The constructor looks up each
 * id in the given source view and casts it to the field's type, and unbind clears the same fields.
 * The target reference records whether the binding is still active.
 */
package cn.gallemex.mcs.android;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.gallemex.mcs.android.view.TitleBarView;

/**
 *
 *  LoginRegisterActivity的Binding类
 */

public class LoginRegisterActivity_ViewBinding implements Unbinder {
  private LoginRegisterActivity target;

  @UiThread
  public LoginRegisterActivity_ViewBinding(LoginRegisterActivity target, View source) {
    this.target = target;

    // Each lookup throws an exception naming the quoted field when the view is missing or not of
    // the given class.
    target.mTitleBar = Utils.findRequiredViewAsType(source, R.id.title_bar_view, "field 'mTitleBar'", TitleBarView.class);
    target.login_radioGroup = Utils.findRequiredViewAsType(source, R.id.radioGroup, "field 'login_radioGroup'", RadioGroup.class);
    target.login_radioButton = Utils.findRequiredViewAsType(source, R.id.login_radioButton, "field 'login_radioButton'", RadioButton.class);
    target.register_radioButton = Utils.findRequiredViewAsType(source, R.id.register_radioButton, "field 'register_radioButton'", RadioButton.class);
  }
  
  @CallSuper
  @Override
  public void unbind() {
    LoginRegisterActivity target = this.target;
    // Nulling target before clearing the fields makes any second unbind call throw here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTitleBar = null;
    target.login_radioGroup = null;
    target.login_radioButton = null;
    target.register_radioButton = null;
  }
}
