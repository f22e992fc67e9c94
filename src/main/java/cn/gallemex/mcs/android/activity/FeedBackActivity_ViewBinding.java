/*
 * Binds FeedBackActivity's four annotated view fields by id from the given root view, and unbind
 * sets them back to null. Utils.findRequiredViewAsType throws when a view is missing or has the
 * wrong type, so the layout must contain all four ids.
 */
package cn.gallemex.mcs.android.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.RadioGroup;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.gallemex.mcs.android.R;
import cn.gallemex.mcs.android.pager.MyViewPager;
import cn.gallemex.mcs.android.view.TitleBarView;

public class FeedBackActivity_ViewBinding implements Unbinder {
  private FeedBackActivity target;

  @UiThread
  public FeedBackActivity_ViewBinding(FeedBackActivity target, View source) {
    this.target = target;

    target.mTopBar = Utils.findRequiredViewAsType(source, R.id.title_top_bar, "field 'mTopBar'", TitleBarView.class);
    target.pager = Utils.findRequiredViewAsType(source, R.id.pager_home, "field 'pager'", MyViewPager.class);
    target.group = Utils.findRequiredViewAsType(source, R.id.radio_group, "field 'group'", RadioGroup.class);
    target.tv_feedType = Utils.findRequiredViewAsType(source, R.id.tv_feedtype, "field 'tv_feedType'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    FeedBackActivity target = this.target;
    // Clearing target first makes a second unbind call throw instead of clearing the fields twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTopBar = null;
    target.pager = null;
    target.group = null;
    target.tv_feedType = null;
  }
}
