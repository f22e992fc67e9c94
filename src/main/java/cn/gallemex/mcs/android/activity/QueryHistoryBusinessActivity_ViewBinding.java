/*
 * Looks up the three views that QueryHistoryBusinessActivity declares with @BindView in the given
 * root view and assigns them to its fields; unbind clears them again. ButterKnife.bind in onCreate
 * creates this binding from the activity's content view.
 */
package cn.gallemex.mcs.android.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.gallemex.mcs.android.R;
import cn.gallemex.mcs.android.view.TitleBarView;

public class QueryHistoryBusinessActivity_ViewBinding implements Unbinder {
  private QueryHistoryBusinessActivity target;

  @UiThread
  public QueryHistoryBusinessActivity_ViewBinding(QueryHistoryBusinessActivity target,
      View source) {
    this.target = target;

    // findRequiredViewAsType throws, naming the field, if the id is missing from the layout or has
    // another view type.
    target.mTopBar = Utils.findRequiredViewAsType(source, R.id.topbar, "field 'mTopBar'", TitleBarView.class);
    target.mListView = Utils.findRequiredViewAsType(source, R.id.listView, "field 'mListView'", ListView.class);
    target.layout_NoDate = Utils.findRequiredViewAsType(source, R.id.layout_NoDate, "field 'layout_NoDate'", LinearLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    QueryHistoryBusinessActivity target = this.target;
    // A second unbind throws, because the first one already cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTopBar = null;
    target.mListView = null;
    target.layout_NoDate = null;
  }
}
