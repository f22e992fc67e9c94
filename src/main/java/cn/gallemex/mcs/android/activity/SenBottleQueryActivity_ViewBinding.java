/*
 * Fills SenBottleQueryActivity's eight view fields from a root view, and clears them again on
 * unbind. Each field is found by id with Utils.findRequiredViewAsType, which fails if a view is
 * missing or has the wrong type, and the error text names the field. unbind keeps the target so it
 * can set those same fields back to null, and a second call throws.
 */
package cn.gallemex.mcs.android.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RadioGroup;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.gallemex.mcs.android.R;
import cn.gallemex.mcs.android.pager.MyViewPager;
import cn.gallemex.mcs.android.view.TitleBarView;

public class SenBottleQueryActivity_ViewBinding implements Unbinder {
  private SenBottleQueryActivity target;

  @UiThread
  public SenBottleQueryActivity_ViewBinding(SenBottleQueryActivity target, View source) {
    // The target is kept so that unbind can clear the same fields later.
    this.target = target;

    target.mTopBar = Utils.findRequiredViewAsType(source, R.id.topbar, "field 'mTopBar'", TitleBarView.class);
    target.pager = Utils.findRequiredViewAsType(source, R.id.pager_, "field 'pager'", MyViewPager.class);
    target.group = Utils.findRequiredViewAsType(source, R.id.group_point, "field 'group'", RadioGroup.class);
    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.myRecyclerView, "field 'mRecyclerView'", RecyclerView.class);
    target.mLayoutProcess = Utils.findRequiredViewAsType(source, R.id.layout_process, "field 'mLayoutProcess'", LinearLayout.class);
    target.mLayoutNetWorkError = Utils.findRequiredViewAsType(source, R.id.layout_no_message, "field 'mLayoutNetWorkError'", LinearLayout.class);
    target.mLayoutNoContent = Utils.findRequiredViewAsType(source, R.id.layout_no_content, "field 'mLayoutNoContent'", LinearLayout.class);
    target.mRefreshBtn = Utils.findRequiredViewAsType(source, R.id.refresh_btn, "field 'mRefreshBtn'", Button.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    SenBottleQueryActivity target = this.target;
    // A second unbind finds target already null and throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Setting the view fields to null drops the activity's references to the layout.
    target.mTopBar = null;
    target.pager = null;
    target.group = null;
    target.mRecyclerView = null;
    target.mLayoutProcess = null;
    target.mLayoutNetWorkError = null;
    target.mLayoutNoContent = null;
    target.mRefreshBtn = null;
  }
}
