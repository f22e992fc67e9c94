/*
 * Fills SenBottleResultActivity's four view fields by required id lookups on a root view, and sets
 * them back to null on unbind. Each lookup fails if its view is missing or has the wrong type. The
 * stored target lets unbind clear those fields exactly once; a second call throws
 * IllegalStateException.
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

public class SenBottleResultActivity_ViewBinding implements Unbinder {
  private SenBottleResultActivity target;

  @UiThread
  public SenBottleResultActivity_ViewBinding(SenBottleResultActivity target, View source) {
    // The target is kept so that unbind can clear its fields later.
    this.target = target;

    target.mTopBar = Utils.findRequiredViewAsType(source, R.id.topbar, "field 'mTopBar'", TopBarView.class);
    target.mHeadBar = Utils.findRequiredViewAsType(source, R.id.headbar, "field 'mHeadBar'", HeadBarView.class);
    target.resultIcon = Utils.findRequiredViewAsType(source, R.id.img_fill_the_bill, "field 'resultIcon'", ImageView.class);
    target.mLayout = Utils.findRequiredViewAsType(source, R.id.tabLayout_contact_firm, "field 'mLayout'", LinearLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    SenBottleResultActivity target = this.target;
    // target is null after the first unbind, so a repeated call throws here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTopBar = null;
    target.mHeadBar = null;
    target.resultIcon = null;
    target.mLayout = null;
  }
}
