/*
 * Assigns LpgSaftyAnduseActivity's two annotated fields from views found in the given source view,
 * and clears them again on unbind.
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

public class LpgSaftyAnduseActivity_ViewBinding implements Unbinder {
  private LpgSaftyAnduseActivity target;

  @UiThread
  public LpgSaftyAnduseActivity_ViewBinding(LpgSaftyAnduseActivity target, View source) {
    this.target = target;

    // findRequiredViewAsType fails, quoting the field name, when the id is missing from the layout
    // or has another view type.
    target.mTopBar = Utils.findRequiredViewAsType(source, R.id.titlebar, "field 'mTopBar'", TitleBarView.class);
    target.mWebView = Utils.findRequiredViewAsType(source, R.id.web, "field 'mWebView'", WebView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    LpgSaftyAnduseActivity target = this.target;
    // A second unbind throws, since target is nulled on the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTopBar = null;
    target.mWebView = null;
  }
}
