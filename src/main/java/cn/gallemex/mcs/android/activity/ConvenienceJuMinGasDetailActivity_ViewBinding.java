/*
 * Binds ConvenienceJuMinGasDetailActivity's mTopBar and mWebView to the views with matching ids in
 * source. findRequiredViewAsType fails if a view is missing or has the wrong type, naming the
 * field in the error. unbind nulls both fields and may run only once.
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

public class ConvenienceJuMinGasDetailActivity_ViewBinding implements Unbinder {
  private ConvenienceJuMinGasDetailActivity target;

  @UiThread
  public ConvenienceJuMinGasDetailActivity_ViewBinding(ConvenienceJuMinGasDetailActivity target,
      View source) {
    this.target = target;

    target.mTopBar = Utils.findRequiredViewAsType(source, R.id.title_navgation, "field 'mTopBar'", TitleBarView.class);
    target.mWebView = Utils.findRequiredViewAsType(source, R.id.wv_jumingas_details, "field 'mWebView'", WebView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ConvenienceJuMinGasDetailActivity target = this.target;
    // target is cleared on the first unbind, so a second call throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTopBar = null;
    target.mWebView = null;
  }
}
