/*
 * Binds GasKnowledgeActivity's title bar and list view by id and nulls them in unbind. A missing
 * or mistyped view throws during binding.
 */
package cn.gallemex.mcs.android.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ListView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.gallemex.mcs.android.R;
import cn.gallemex.mcs.android.view.TitleBarView;

public class GasKnowledgeActivity_ViewBinding implements Unbinder {
  private GasKnowledgeActivity target;

  @UiThread
  public GasKnowledgeActivity_ViewBinding(GasKnowledgeActivity target, View source) {
    this.target = target;

    target.mTopBar = Utils.findRequiredViewAsType(source, R.id.title_top_bar, "field 'mTopBar'", TitleBarView.class);
    target.lsv_business = Utils.findRequiredViewAsType(source, R.id.lsv_business, "field 'lsv_business'", ListView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    GasKnowledgeActivity target = this.target;
    // Clearing target first makes a repeated unbind throw rather than run again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTopBar = null;
    target.lsv_business = null;
  }
}
