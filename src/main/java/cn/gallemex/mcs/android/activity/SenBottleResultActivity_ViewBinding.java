package cn.gallemex.mcs.android.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.gallemex.mcs.android.view.HeadBarView;
import cn.gallemex.mcs.android.view.TopBarView;

/**
 * Same binder pattern; the view at the top-bar id must be a TopBarView for this screen.
 */
public class SenBottleResultActivity_ViewBinding implements Unbinder {
  private SenBottleResultActivity target;

  @UiThread
  public SenBottleResultActivity_ViewBinding(SenBottleResultActivity target, View source) {
    this.target = target;

    target.mTopBar = Utils.findRequiredViewAsType(source, 2131231909, "field 'mTopBar'", TopBarView.class);
    target.mHeadBar = Utils.findRequiredViewAsType(source, 2131231218, "field 'mHeadBar'", HeadBarView.class);
    target.resultIcon = Utils.findRequiredViewAsType(source, 2131231272, "field 'resultIcon'", ImageView.class);
    target.mLayout = Utils.findRequiredViewAsType(source, 2131231842, "field 'mLayout'", LinearLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    SenBottleResultActivity target = this.target;
    // Unbinding twice throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTopBar = null;
    target.mHeadBar = null;
    target.resultIcon = null;
    target.mLayout = null;
  }
}
