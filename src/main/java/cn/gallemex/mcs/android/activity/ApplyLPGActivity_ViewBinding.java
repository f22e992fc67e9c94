/*
 * Connects the @BindView fields of ApplyLPGActivity to the views found by id under source. Each
 * view must exist and have the given type, or the lookup fails with a message that names the
 * field. unbind sets those fields back to null.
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

public class ApplyLPGActivity_ViewBinding implements Unbinder {
  private ApplyLPGActivity target;

  @UiThread
  public ApplyLPGActivity_ViewBinding(ApplyLPGActivity target, View source) {
    this.target = target;

    target.mTopBar = Utils.findRequiredViewAsType(source, R.id.titlebar, "field 'mTopBar'", TitleBarView.class);
    target.etApplier = Utils.findRequiredViewAsType(source, R.id.et_applier, "field 'etApplier'", EditText.class);
    target.et_contact = Utils.findRequiredViewAsType(source, R.id.et_contact, "field 'et_contact'", EditText.class);
    target.et_contactMobile = Utils.findRequiredViewAsType(source, R.id.et_contact_mobile, "field 'et_contactMobile'", EditText.class);
    target.et_contactAddr = Utils.findRequiredViewAsType(source, R.id.et_contact_addr, "field 'et_contactAddr'", EditText.class);
    target.et_remarks = Utils.findRequiredViewAsType(source, R.id.et_remarks, "field 'et_remarks'", EditText.class);
    target.mTextView = Utils.findRequiredViewAsType(source, R.id.linkText, "field 'mTextView'", TextView.class);
    target.tv_contact_area = Utils.findRequiredViewAsType(source, R.id.tv_contact_area, "field 'tv_contact_area'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ApplyLPGActivity target = this.target;
    // A second unbind throws, because the first call clears target before it nulls the fields.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTopBar = null;
    target.etApplier = null;
    target.et_contact = null;
    target.et_contactMobile = null;
    target.et_contactAddr = null;
    target.et_remarks = null;
    target.mTextView = null;
    target.tv_contact_area = null;
  }
}
