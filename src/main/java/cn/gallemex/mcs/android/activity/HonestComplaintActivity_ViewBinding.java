/*
 * Binds the four views of HonestComplaintActivity to its fields from the root view, then clears
 * them again in unbind. The constructor looks up each view by ID and type. unbind nulls the fields
 * and can run only once.
 */
package cn.gallemex.mcs.android.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.EditText;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.gallemex.mcs.android.R;
import cn.gallemex.mcs.android.view.TitleBarView;

public class HonestComplaintActivity_ViewBinding implements Unbinder {
  private HonestComplaintActivity target;

  @UiThread
  public HonestComplaintActivity_ViewBinding(HonestComplaintActivity target, View source) {
    this.target = target;

    // Looks up the view with this ID and casts it to the given type; the quoted field name is used
    // in the error message when the view is missing.
    target.mTitleBar = Utils.findRequiredViewAsType(source, R.id.af_titleBar, "field 'mTitleBar'", TitleBarView.class);
    target.mEt_Name = Utils.findRequiredViewAsType(source, R.id.reg_inquire_username, "field 'mEt_Name'", EditText.class);
    target.mEt_Mobile = Utils.findRequiredViewAsType(source, R.id.reg_inquire_phonenum, "field 'mEt_Mobile'", EditText.class);
    target.mEt_Remark = Utils.findRequiredViewAsType(source, R.id.reg_inquire_remarks, "field 'mEt_Remark'", EditText.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    HonestComplaintActivity target = this.target;
    // Throws if unbind is called twice, because target is set to null on the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clears the reference before the fields so the binding no longer holds the activity.
    this.target = null;

    target.mTitleBar = null;
    target.mEt_Name = null;
    target.mEt_Mobile = null;
    target.mEt_Remark = null;
  }
}
