/*
 * ButterKnife binding for BindLpgActivity. The constructor looks up four views by id in source and
 * assigns them to the activity's fields; Utils.findRequiredViewAsType fails if a view is missing
 * or has the wrong type. unbind clears those fields again.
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

public class BindLpgActivity_ViewBinding implements Unbinder {
  private BindLpgActivity target;

  @UiThread
  public BindLpgActivity_ViewBinding(BindLpgActivity target, View source) {
    this.target = target;

    target.mEdit_LPGNo = Utils.findRequiredViewAsType(source, R.id.et_lpg_no, "field 'mEdit_LPGNo'", EditText.class);
    target.mEdit_LPGName = Utils.findRequiredViewAsType(source, R.id.et_lpg_name, "field 'mEdit_LPGName'", EditText.class);
    target.mEdit_remarks = Utils.findRequiredViewAsType(source, R.id.et_remarks, "field 'mEdit_remarks'", EditText.class);
    target.topBar = Utils.findRequiredViewAsType(source, R.id.top_bar, "field 'topBar'", TitleBarView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    BindLpgActivity target = this.target;
    // target is cleared on the first call, so a second unbind throws instead of nulling the fields
    // twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mEdit_LPGNo = null;
    target.mEdit_LPGName = null;
    target.mEdit_remarks = null;
    target.topBar = null;
  }
}
