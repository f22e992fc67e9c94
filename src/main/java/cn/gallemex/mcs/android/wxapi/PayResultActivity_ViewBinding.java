/*
 * Assigns PayResultActivity's title bar, image, two text views and back button from views found by
 * id under the given root, and clears them on unbind. A missing or mistyped view makes
 * findRequiredViewAsType fail with the field name in its message. Unbinding clears the target
 * reference first, so a second call throws IllegalStateException.
 */
package cn.gallemex.mcs.android.wxapi;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.gallemex.mcs.android.R;
import cn.gallemex.mcs.android.view.TitleBarView;

public class PayResultActivity_ViewBinding implements Unbinder {
  private PayResultActivity target;

  @UiThread
  public PayResultActivity_ViewBinding(PayResultActivity target, View source) {
    this.target = target;

    target.mTopbar = Utils.findRequiredViewAsType(source, R.id.TopBar, "field 'mTopbar'", TitleBarView.class);
    target.mImage = Utils.findRequiredViewAsType(source, R.id.PayResultIV, "field 'mImage'", ImageView.class);
    target.mResult = Utils.findRequiredViewAsType(source, R.id.Result, "field 'mResult'", TextView.class);
    target.mHint = Utils.findRequiredViewAsType(source, R.id.Hint, "field 'mHint'", TextView.class);
    target.mBack = Utils.findRequiredViewAsType(source, R.id.btnBack, "field 'mBack'", Button.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    PayResultActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTopbar = null;
    target.mImage = null;
    target.mResult = null;
    target.mHint = null;
    target.mBack = null;
  }
}
