/*
 * Generated ButterKnife binding that copies views from the inflated layout into
 * MicroBillActivity's annotated fields when constructed, and sets those fields back to null on
 * unbind.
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

public class MicroBillActivity_ViewBinding implements Unbinder {
  private MicroBillActivity target;

  @UiThread
  public MicroBillActivity_ViewBinding(MicroBillActivity target, View source) {
    this.target = target;

    target.mTopBar = Utils.findRequiredViewAsType(source, R.id.rl_topbar, "field 'mTopBar'", RelativeLayout.class);
    target.pager = Utils.findRequiredViewAsType(source, R.id.view_page, "field 'pager'", MyViewPager.class);
    target.point_layout = Utils.findRequiredViewAsType(source, R.id.radioGroup_point, "field 'point_layout'", RadioGroup.class);
    target.lsv_microbill = Utils.findRequiredViewAsType(source, R.id.lsv_microbill, "field 'lsv_microbill'", ListView.class);
    target.mScrollView = Utils.findRequiredViewAsType(source, R.id.sv_brokenline, "field 'mScrollView'", ScrollView.class);
    target.mBrokenLineView = Utils.findRequiredViewAsType(source, R.id.pubFlowLayout_brokenLineView, "field 'mBrokenLineView'", MyBrokenLineView.class);
    target.tv_readingNum = Utils.findRequiredViewAsType(source, R.id.tv_readingNum, "field 'tv_readingNum'", TextView.class);
    target.layout_brokenline = Utils.findRequiredViewAsType(source, R.id.layout_brokenline, "field 'layout_brokenline'", LinearLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    MicroBillActivity target = this.target;
    // target is cleared before the fields, so a second unbind finds it null here and throws
    // instead of clearing twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Once these references are dropped, the activity's bound fields must not be used until it is
    // bound again.
    target.mTopBar = null;
    target.pager = null;
    target.point_layout = null;
    target.lsv_microbill = null;
    target.mScrollView = null;
    target.mBrokenLineView = null;
    target.tv_readingNum = null;
    target.layout_brokenline = null;
  }
}
