/*
 * Binds and unbinds the view fields of CancelRecoveryBillActivity. The constructor looks up each
 * view by id in source and assigns it to the matching field; findRequiredViewAsType fails if a
 * view is missing or has another type. unbind clears those fields and the target once; a second
 * call throws.
 */
package cn.gallemex.mcs.android.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.gallemex.mcs.android.R;
import cn.gallemex.mcs.android.pager.MyViewPager;
import cn.gallemex.mcs.android.view.TitleBarView;

public class CancelRecoveryBillActivity_ViewBinding implements Unbinder {
  private CancelRecoveryBillActivity target;

  @UiThread
  public CancelRecoveryBillActivity_ViewBinding(CancelRecoveryBillActivity target, View source) {
    // The target is kept so unbind can clear the same fields later.
    this.target = target;

    target.mTitleBar = Utils.findRequiredViewAsType(source, R.id.id_CancelRecovery_titleview, "field 'mTitleBar'", TitleBarView.class);
    target.mBtnCancel = Utils.findRequiredViewAsType(source, R.id.CancelRecovery_button_cancel, "field 'mBtnCancel'", Button.class);
    target.mBtnHuifu = Utils.findRequiredViewAsType(source, R.id.CancelRecovery_button_huifu, "field 'mBtnHuifu'", Button.class);
    target.mImage = Utils.findRequiredViewAsType(source, R.id.CancelRecovery_image, "field 'mImage'", ImageView.class);
    // Uses the support library text id, matching the annotation on mText.
    target.mText = Utils.findRequiredViewAsType(source, android.support.v4.R.id.text, "field 'mText'", TextView.class);
    target.mHint = Utils.findRequiredViewAsType(source, R.id.CancelRecovery_hint, "field 'mHint'", TextView.class);
    target.pager = Utils.findRequiredViewAsType(source, R.id.CancelRecovery_pager, "field 'pager'", MyViewPager.class);
    target.group = Utils.findRequiredViewAsType(source, R.id.CancelRecovery_indicator, "field 'group'", RadioGroup.class);
    target.layout = Utils.findRequiredViewAsType(source, R.id.CancelRecovery_layout, "field 'layout'", LinearLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    CancelRecoveryBillActivity target = this.target;
    // target is cleared below, so a second unbind finds null and throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTitleBar = null;
    target.mBtnCancel = null;
    target.mBtnHuifu = null;
    target.mImage = null;
    target.mText = null;
    target.mHint = null;
    target.pager = null;
    target.group = null;
    target.layout = null;
  }
}
