/*
 * Wires each view field of AmountChartActivity1 to the view with the matching id under the given
 * root, and clears those fields again on unbind. The constructor does every lookup up front, so a
 * layout lacking any id fails immediately rather than on first use. unbind nulls the target
 * reference first, which makes a second call throw instead of silently repeating.
 */
package cn.gallemex.mcs.android.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.gallemex.mcs.android.R;
import cn.gallemex.mcs.android.pager.MyViewPager;
import cn.gallemex.mcs.android.view.MyBrokenLineView;
import cn.gallemex.mcs.android.view.MyHistogramView;
import cn.gallemex.mcs.android.view.RoundProgressBar;
import cn.gallemex.mcs.android.view.TitleBarView;

public class AmountChartActivity1_ViewBinding implements Unbinder {
  /**
   * Activity whose fields are filled; unbind sets it to null, and that null is how a repeated
   * unbind is detected.
   */
  private AmountChartActivity1 target;

  @UiThread
  public AmountChartActivity1_ViewBinding(AmountChartActivity1 target, View source) {
    this.target = target;

    // The description strings use the field names, which differ in places from the ids, such as
    // second_Progress against R.id.second_Progress; keep both in step when renaming.
    target.titlebar = Utils.findRequiredViewAsType(source, R.id.titlebar, "field 'titlebar'", TitleBarView.class);
    target.pager = Utils.findRequiredViewAsType(source, R.id.pager, "field 'pager'", MyViewPager.class);
    target.group = Utils.findRequiredViewAsType(source, R.id.group, "field 'group'", RadioGroup.class);
    target.mBrokenLineView = Utils.findRequiredViewAsType(source, R.id.mBrokenLineView, "field 'mBrokenLineView'", MyBrokenLineView.class);
    target.tv_readingNum = Utils.findRequiredViewAsType(source, R.id.tv_readingNum, "field 'tv_readingNum'", TextView.class);
    target.layout_Brokenline = Utils.findRequiredViewAsType(source, R.id.layout_Brokenline, "field 'layout_Brokenline'", LinearLayout.class);
    target.layout_Histogram = Utils.findRequiredViewAsType(source, R.id.layout_Histogram, "field 'layout_Histogram'", LinearLayout.class);
    target.layout_Process = Utils.findRequiredViewAsType(source, R.id.layout_Process, "field 'layout_Process'", LinearLayout.class);
    target.tv_FirstOpen = Utils.findRequiredViewAsType(source, R.id.tv_FirstOpen, "field 'tv_FirstOpen'", TextView.class);
    target.layout_NoData = Utils.findRequiredViewAsType(source, R.id.layout_NoData, "field 'layout_NoData'", LinearLayout.class);
    target.myHistogramView = Utils.findRequiredViewAsType(source, R.id.myHistogramView, "field 'myHistogramView'", MyHistogramView.class);
    target.first_Progress = Utils.findRequiredViewAsType(source, R.id.first_Progress, "field 'first_Progress'", RoundProgressBar.class);
    target.layout_first_used = Utils.findRequiredViewAsType(source, R.id.layout_first_used, "field 'layout_first_used'", LinearLayout.class);
    target.layout_first_residue = Utils.findRequiredViewAsType(source, R.id.layout_first_residue, "field 'layout_first_residue'", LinearLayout.class);
    target.tv_first_used = Utils.findRequiredViewAsType(source, R.id.tv_first_used, "field 'tv_first_used'", TextView.class);
    target.tv_first_residue = Utils.findRequiredViewAsType(source, R.id.tv_first_residue, "field 'tv_first_residue'", TextView.class);
    target.tv_first_limit = Utils.findRequiredViewAsType(source, R.id.tv_first_limit, "field 'tv_first_limit'", TextView.class);
    target.layout_second_used = Utils.findRequiredViewAsType(source, R.id.layout_second_used, "field 'layout_second_used'", LinearLayout.class);
    target.layout_second_residue = Utils.findRequiredViewAsType(source, R.id.layout_second_residue, "field 'layout_second_residue'", LinearLayout.class);
    target.tv_second_used = Utils.findRequiredViewAsType(source, R.id.tv_second_used, "field 'tv_second_used'", TextView.class);
    target.tv_second_residue = Utils.findRequiredViewAsType(source, R.id.tv_second_residue, "field 'tv_second_residue'", TextView.class);
    target.tv_second_limit = Utils.findRequiredViewAsType(source, R.id.tv_second_limit, "field 'tv_second_limit'", TextView.class);
    target.layout_three_used = Utils.findRequiredViewAsType(source, R.id.layout_three_used, "field 'layout_three_used'", LinearLayout.class);
    target.tv_three_used = Utils.findRequiredViewAsType(source, R.id.tv_three_used, "field 'tv_three_used'", TextView.class);
    target.tv_three_limit = Utils.findRequiredViewAsType(source, R.id.tv_three_limit, "field 'tv_three_limit'", TextView.class);
    target.second_Progress = Utils.findRequiredViewAsType(source, R.id.second_Progress, "field 'second_Progress'", RoundProgressBar.class);
    target.three_Progress = Utils.findRequiredViewAsType(source, R.id.three_Progress, "field 'three_Progress'", RoundProgressBar.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    AmountChartActivity1 target = this.target;
    // A second call finds target already null and throws rather than clearing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared before the fields so that the binding no longer refers to the activity even while
    // fields are being nulled.
    this.target = null;

    // After this point every bound field is null, so fillBrokenLine, fillHistogram,
    // fillUsageProgress and setSectionVisibility must not run on the activity.
    target.titlebar = null;
    target.pager = null;
    target.group = null;
    target.mBrokenLineView = null;
    target.tv_readingNum = null;
    target.layout_Brokenline = null;
    target.layout_Histogram = null;
    target.layout_Process = null;
    target.tv_FirstOpen = null;
    target.layout_NoData = null;
    target.myHistogramView = null;
    target.first_Progress = null;
    target.layout_first_used = null;
    target.layout_first_residue = null;
    target.tv_first_used = null;
    target.tv_first_residue = null;
    target.tv_first_limit = null;
    target.layout_second_used = null;
    target.layout_second_residue = null;
    target.tv_second_used = null;
    target.tv_second_residue = null;
    target.tv_second_limit = null;
    target.layout_three_used = null;
    target.tv_three_used = null;
    target.tv_three_limit = null;
    target.second_Progress = null;
    target.three_Progress = null;
  }
}
