/*
 * Binds the send-bottle screen's views to SendBottleActivity's fields and clears them again. The
 * constructor looks up each view by id in the given root view, and unbind() later releases them.
 * Every lookup is required: if a view is absent or has another type, the lookup throws, and the
 * quoted field name appears in the error.
 */
package cn.gallemex.mcs.android.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.gallemex.mcs.android.R;
import cn.gallemex.mcs.android.pager.MyViewPager;
import cn.gallemex.mcs.android.view.TitleBarView;

public class SendBottleActivity_ViewBinding implements Unbinder {
  private SendBottleActivity target;

  @UiThread
  public SendBottleActivity_ViewBinding(SendBottleActivity target, View source) {
    // Kept so that unbind() knows which activity to clear. It is also the marker that tells
    // unbind() whether binding is still live.
    this.target = target;

    // The string argument is used only to describe the failing field when the view is missing or
    // has the wrong type.
    target.tvTotalMoney = Utils.findRequiredViewAsType(source, R.id.tv_total_money, "field 'tvTotalMoney'", TextView.class);
    target.btConfirm = Utils.findRequiredViewAsType(source, R.id.bt_confirm, "field 'btConfirm'", Button.class);
    target.mTopBar = Utils.findRequiredViewAsType(source, R.id.top_bar, "field 'mTopBar'", TitleBarView.class);
    target.pager = Utils.findRequiredViewAsType(source, R.id.pager, "field 'pager'", MyViewPager.class);
    target.group = Utils.findRequiredViewAsType(source, R.id.group, "field 'group'", RadioGroup.class);
    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.recycler_view, "field 'mRecyclerView'", RecyclerView.class);
    target.btnLauout = Utils.findRequiredViewAsType(source, R.id.btn_lauout, "field 'btnLauout'", LinearLayout.class);
    target.mTvSendTime = Utils.findRequiredViewAsType(source, R.id.tv_send_time, "field 'mTvSendTime'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    SendBottleActivity target = this.target;
    // A second unbind() fails here, because the first one has already set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared before the fields so that any later call trips the check above, even while the
    // fields below are still being nulled.
    this.target = null;

    // Nulling each view reference stops the activity from holding onto the view hierarchy after
    // unbinding.
    target.tvTotalMoney = null;
    target.btConfirm = null;
    target.mTopBar = null;
    target.pager = null;
    target.group = null;
    target.mRecyclerView = null;
    target.btnLauout = null;
    target.mTvSendTime = null;
  }
}
