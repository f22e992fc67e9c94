/*
 * Fills SendBillResultActivity's four view fields from a root view by required id lookups, each of
 * which fails on a missing view or a wrong type. unbind clears the same fields through the stored
 * target and throws if it is called a second time.
 */
package cn.gallemex.mcs.android.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.gallemex.mcs.android.R;
import cn.gallemex.mcs.android.view.HeadBarView;
import cn.gallemex.mcs.android.view.TopBarView;

public class SendBillResultActivity_ViewBinding implements Unbinder {
  private SendBillResultActivity target;

  @UiThread
  public SendBillResultActivity_ViewBinding(SendBillResultActivity target, View source) {
    // The target is kept so that unbind can reach the same fields.
    this.target = target;

    target.mTopBar = Utils.findRequiredViewAsType(source, R.id.topbar, "field 'mTopBar'", TopBarView.class);
    target.mHeadBar = Utils.findRequiredViewAsType(source, R.id.headbar, "field 'mHeadBar'", HeadBarView.class);
    target.mImgResult = Utils.findRequiredViewAsType(source, R.id.img_fill_the_bill, "field 'mImgResult'", ImageView.class);
    target.mTabLayout = Utils.findRequiredViewAsType(source, R.id.tabLayout_contact_firm, "field 'mTabLayout'", LinearLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    SendBillResultActivity target = this.target;
    // After the first unbind, target is null and a repeat call throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTopBar = null;
    target.mHeadBar = null;
    target.mImgResult = null;
    target.mTabLayout = null;
  }
}
