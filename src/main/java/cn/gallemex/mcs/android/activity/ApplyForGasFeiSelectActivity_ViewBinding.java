/*
 * Butter Knife binding for ApplyForGasFeiSelectActivity: it looks up the title bar, the notice
 * layout, the WebView and the next button in the layout, and sets all four fields back to null on
 * unbind.
 */
package cn.gallemex.mcs.android.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.RelativeLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.gallemex.mcs.android.R;
import cn.gallemex.mcs.android.view.TitleBarView;

public class ApplyForGasFeiSelectActivity_ViewBinding implements Unbinder {
  private ApplyForGasFeiSelectActivity target;

  @UiThread
  public ApplyForGasFeiSelectActivity_ViewBinding(ApplyForGasFeiSelectActivity target, View source) {
    this.target = target;

    // Each lookup throws, naming its field, if the id is missing or the view's class differs, so a
    // layout mismatch fails during binding.
    target.barView = Utils.findRequiredViewAsType(source, R.id.topBar_select, "field 'barView'", TitleBarView.class);
    target.tishiLayout = Utils.findRequiredViewAsType(source, R.id.layout_tishi, "field 'tishiLayout'", RelativeLayout.class);
    target.mWebView = Utils.findRequiredViewAsType(source, R.id.webView_show, "field 'mWebView'", WebView.class);
    target.mButton = Utils.findRequiredViewAsType(source, R.id.btn_next, "field 'mButton'", Button.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ApplyForGasFeiSelectActivity target = this.target;
    // Calling unbind a second time throws, because the first call cleared target before nulling
    // the fields.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.barView = null;
    target.tishiLayout = null;
    target.mWebView = null;
    target.mButton = null;
  }
}
