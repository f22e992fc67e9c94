/*
 * ButterKnife Unbinder for OnlineActiviesActiivty. It binds the title bar and the WebView from
 * source by ID, failing if either is missing or of another type. unbind clears both fields and
 * throws if called a second time.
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

public class OnlineActiviesActiivty_ViewBinding implements Unbinder {
  private OnlineActiviesActiivty target;

  @UiThread
  public OnlineActiviesActiivty_ViewBinding(OnlineActiviesActiivty target, View source) {
    this.target = target;

    target.mTopBar = Utils.findRequiredViewAsType(source, R.id.top_bar, "field 'mTopBar'", TitleBarView.class);
    target.mWebView = Utils.findRequiredViewAsType(source, R.id.online_activieswebview, "field 'mWebView'", WebView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    OnlineActiviesActiivty target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTopBar = null;
    target.mWebView = null;
  }
}
