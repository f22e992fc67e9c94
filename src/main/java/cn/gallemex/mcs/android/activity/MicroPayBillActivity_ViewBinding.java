/*
 * Looks up the nine views of the unpaid bill screen inside a root view and stores each one in the
 * matching MicroPayBillActivity field, then clears them on unbind. Every lookup is required and
 * typed, so a missing id or a view of another class fails at binding time rather than later.
 */
package cn.gallemex.mcs.android.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.gallemex.mcs.android.R;
import cn.gallemex.mcs.android.pager.MyViewPager;
import cn.gallemex.mcs.android.view.MyBrokenLineView;

public class MicroPayBillActivity_ViewBinding implements Unbinder {
  /**
   * Set to null by unbind, and that null value marks the binding as already released.
   */
  private MicroPayBillActivity target;

  @UiThread
  public MicroPayBillActivity_ViewBinding(MicroPayBillActivity target, View source) {
    this.target = target;

    // Runs on the UI thread and fills every field before returning, so initViews, which onCreate
    // calls after ButterKnife.bind, can use them.
    target.mTopBar = Utils.findRequiredViewAsType(source, R.id.top_bar_micro_unpaid, "field 'mTopBar'", RelativeLayout.class);
    target.pager = Utils.findRequiredViewAsType(source, R.id.micro_pager, "field 'pager'", MyViewPager.class);
    target.point_layout = Utils.findRequiredViewAsType(source, R.id.micro_ponitlayout, "field 'point_layout'", RadioGroup.class);
    target.lsv_microbill = Utils.findRequiredViewAsType(source, R.id.lsv_microbill, "field 'lsv_microbill'", ListView.class);
    target.mScrollView = Utils.findRequiredViewAsType(source, R.id.micro_scrollview, "field 'mScrollView'", ScrollView.class);
    target.mBrokenLineView = Utils.findRequiredViewAsType(source, R.id.brokenlineview, "field 'mBrokenLineView'", MyBrokenLineView.class);
    target.tv_readingNum = Utils.findRequiredViewAsType(source, R.id.reading_number, "field 'tv_readingNum'", TextView.class);
    target.layout_brokenline = Utils.findRequiredViewAsType(source, R.id.brokenline_layout, "field 'layout_brokenline'", LinearLayout.class);
    target.layout_noPayBill = Utils.findRequiredViewAsType(source, R.id.nopaid_layout, "field 'layout_noPayBill'", LinearLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    MicroPayBillActivity target = this.target;
    // A repeat call throws IllegalStateException, because the first call already set the target to
    // null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // From here on the activity's view fields are null, so any activity code that runs afterwards,
    // such as a late handler message, reads null fields.
    target.mTopBar = null;
    target.pager = null;
    target.point_layout = null;
    target.lsv_microbill = null;
    target.mScrollView = null;
    target.mBrokenLineView = null;
    target.tv_readingNum = null;
    target.layout_brokenline = null;
    target.layout_noPayBill = null;
  }
}
