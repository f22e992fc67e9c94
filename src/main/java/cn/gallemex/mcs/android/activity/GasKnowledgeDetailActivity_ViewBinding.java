/*
 * Binds GasKnowledgeDetailActivity's title bar and WebView by id and nulls both in unbind. Binding
 * throws if either view is missing or has another type.
 */
package cn.gallemex.mcs.android.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.webkit.WebView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.gallemex.mcs.android.R;
import cn.gallemex.mcs.android.view.TitleBarView;

public class GasKnowledgeDetailActivity_ViewBinding implements Unbinder {
  private GasKnowledgeDetailActivity target;

  @UiThread
  public GasKnowledgeDetailActivity_ViewBinding(GasKnowledgeDetailActivity target, View source) {
    this.target = target;

    target.mTopBar = Utils.findRequiredViewAsType(source, R.id.title_top_bar, "field 'mTopBar'", TitleBarView.class);
    target.mWebView = Utils.findRequiredViewAsType(source, R.id.mWebView, "field 'mWebView'", WebView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    GasKnowledgeDetailActivity target = this.target;
    // target is cleared first, so calling unbind a second time throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTopBar = null;
    target.mWebView = null;
  }
}
