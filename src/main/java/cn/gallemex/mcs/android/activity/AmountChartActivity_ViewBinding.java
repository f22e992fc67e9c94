/*
 * Binds the top bar, head bar and web view of AmountChartActivity from the given root by id, each
 * lookup required and type-checked. unbind nulls all three fields and throws if it is called a
 * second time.
 */
package cn.gallemex.mcs.android.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.webkit.WebView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.gallemex.mcs.android.R;
import cn.gallemex.mcs.android.view.HeadBarView;
import cn.gallemex.mcs.android.view.TopBarView;

public class AmountChartActivity_ViewBinding implements Unbinder {
  private AmountChartActivity target;

  @UiThread
  public AmountChartActivity_ViewBinding(AmountChartActivity target, View source) {
    this.target = target;

    // The quoted description names the field (mTopBar), not the id (topbar), and appears in the
    // error if the view is missing.
    target.mTopBar = Utils.findRequiredViewAsType(source, R.id.topbar, "field 'mTopBar'", TopBarView.class);
    target.mHeadBar = Utils.findRequiredViewAsType(source, R.id.headbar, "field 'mHeadBar'", HeadBarView.class);
    target.mWebView = Utils.findRequiredViewAsType(source, R.id.webview, "field 'mWebView'", WebView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    AmountChartActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTopBar = null;
    target.mHeadBar = null;
    target.mWebView = null;
  }
}
