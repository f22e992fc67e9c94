/*
 * Connects BusinessInstructionsActivity's top, mWebView and next_but fields to views in its layout
 * by id, and clears them again on unbind.
 */
package cn.gallemex.mcs.android.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.gallemex.mcs.android.R;
import cn.gallemex.mcs.android.view.TitleBarView;

public class BusinessInstructionsActivity_ViewBinding implements Unbinder {
    private BusinessInstructionsActivity target;

    @UiThread
    public BusinessInstructionsActivity_ViewBinding(BusinessInstructionsActivity target, View source) {
        this.target = target;

        // The description string names the field in the exception thrown when the id is missing or
        // the view has the wrong type.
        target.top = Utils.findRequiredViewAsType(source, R.id.top, "field 'top'", TitleBarView.class);
        target.mWebView = Utils.findRequiredViewAsType(source, R.id.webView, "field 'mWebView'", WebView.class);
        target.next_but = Utils.findRequiredViewAsType(source, R.id.next_but, "field 'next_but'", Button.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        BusinessInstructionsActivity target = this.target;
        // A second unbind throws. The target reference is dropped before the fields are cleared,
        // so this object no longer holds the activity.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.top = null;
        target.mWebView = null;
        target.next_but = null;
    }
}
