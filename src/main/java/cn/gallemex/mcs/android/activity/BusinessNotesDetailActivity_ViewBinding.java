/*
 * Connects BusinessNotesDetailActivity's mTopBar and mWebView fields to the layout's top and
 * webview views by id. Unbind sets both fields to null and drops the target; calling it a second
 * time throws IllegalStateException.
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

public class BusinessNotesDetailActivity_ViewBinding implements Unbinder {
    private BusinessNotesDetailActivity target;

    @UiThread
    public BusinessNotesDetailActivity_ViewBinding(BusinessNotesDetailActivity target, View source) {
        this.target = target;

        target.mTopBar = Utils.findRequiredViewAsType(source, R.id.top, "field 'mTopBar'", TitleBarView.class);
        target.mWebView = Utils.findRequiredViewAsType(source, R.id.webview, "field 'mWebView'", WebView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        BusinessNotesDetailActivity target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mTopBar = null;
        target.mWebView = null;
    }
}
