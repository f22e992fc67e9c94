/*
 * Butter Knife binding for ApplyDevelopNoteActivity: it fills the title bar and WebView fields
 * from the inflated layout and clears them again on unbind.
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

public class ApplyDevelopNoteActivity_ViewBinding implements Unbinder {
  private ApplyDevelopNoteActivity target;

  @UiThread
  public ApplyDevelopNoteActivity_ViewBinding(ApplyDevelopNoteActivity target, View source) {
    this.target = target;

    // findRequiredViewAsType fails with an exception naming the field if the id is absent or the
    // view has another type, so a layout change surfaces here rather than later.
    target.mTopBar = Utils.findRequiredViewAsType(source, R.id.topBar_note, "field 'mTopBar'", TitleBarView.class);
    target.mWebView = Utils.findRequiredViewAsType(source, R.id.wv_lpg, "field 'mWebView'", WebView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ApplyDevelopNoteActivity target = this.target;
    // A second unbind throws, because target was already set to null by the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTopBar = null;
    target.mWebView = null;
  }
}
