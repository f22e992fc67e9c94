/*
 * Wires the top bar, WebView and full-screen container of a GasPlayVideoActivity to their views by
 * id and type, naming the field in the error when one is missing. unbind nulls those three fields
 * and the stored target.
 */
package cn.gallemex.mcs.android.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.webkit.WebView;
import android.widget.FrameLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.gallemex.mcs.android.R;
import cn.gallemex.mcs.android.view.TitleBarView;

public class GasPlayVideoActivity_ViewBinding implements Unbinder {
    private GasPlayVideoActivity target;

    @UiThread
    public GasPlayVideoActivity_ViewBinding(GasPlayVideoActivity target, View source) {
        this.target = target;

        target.mTopBar = Utils.findRequiredViewAsType(source, R.id.topbar, "field 'mTopBar'", TitleBarView.class);
        target.mWebView = Utils.findRequiredViewAsType(source, R.id.webview, "field 'mWebView'", WebView.class);
        target.video_fullView = Utils.findRequiredViewAsType(source, R.id.video_fullView, "field 'video_fullView'", FrameLayout.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        GasPlayVideoActivity target = this.target;
        // A null target means unbind already ran, so a repeat call throws.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mTopBar = null;
        target.mWebView = null;
        target.video_fullView = null;
    }
}
