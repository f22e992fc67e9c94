/*
 * Connects the views of the repair form to the activity's fields and sends apply button taps to
 * onClickApply. The constructor looks up every view by id and fails if one is missing, and unbind
 * undoes all of it once.
 */
package cn.gallemex.mcs.android.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioGroup;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.gallemex.mcs.android.R;
import cn.gallemex.mcs.android.pager.MyViewPager;
import cn.gallemex.mcs.android.view.TitleBarView;

public class GasWarrantyDetailActivity_ViewBinding implements Unbinder {
  private GasWarrantyDetailActivity target;

  private View applyView;

  @UiThread
  public GasWarrantyDetailActivity_ViewBinding(final GasWarrantyDetailActivity target,
      View source) {
    this.target = target;

    View view;
    target.mTopBar = Utils.findRequiredViewAsType(source, R.id.topBar, "field 'mTopBar'", TitleBarView.class);
    target.et_contact = Utils.findRequiredViewAsType(source, R.id.et_contact, "field 'et_contact'", EditText.class);
    target.et_contactMobile = Utils.findRequiredViewAsType(source, R.id.et_contactMobile, "field 'et_contactMobile'", EditText.class);
    target.et_remarks = Utils.findRequiredViewAsType(source, R.id.et_remarks, "field 'et_remarks'", EditText.class);
    target.pager = Utils.findRequiredViewAsType(source, R.id.pager, "field 'pager'", MyViewPager.class);
    target.group = Utils.findRequiredViewAsType(source, R.id.group, "field 'group'", RadioGroup.class);
    view = Utils.findRequiredView(source, R.id.btn_apply, "method 'onClickApply'");
    applyView = view;
    // DebouncingOnClickListener passes the click to doClick, so onClickApply runs from here rather
    // than from a listener in the activity.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClickApply(v);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    GasWarrantyDetailActivity target = this.target;
    // A second unbind throws, because target is cleared on the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTopBar = null;
    target.et_contact = null;
    target.et_contactMobile = null;
    target.et_remarks = null;
    target.pager = null;
    target.group = null;

    // The listener is removed so the button no longer points back to the activity after unbind.
    applyView.setOnClickListener(null);
    applyView = null;
  }
}
