/*
 * Connects the seven views of GasWarrantyZaojuActiivity to their fields. This binding adds no
 * click listeners, because the activity sets the call button listener itself in updateResultView.
 * unbind only sets the fields back to null.
 */
package cn.gallemex.mcs.android.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.gallemex.mcs.android.R;
import cn.gallemex.mcs.android.view.TitleBarView;

public class GasWarrantyZaojuActiivity_ViewBinding implements Unbinder {
  private GasWarrantyZaojuActiivity target;

  @UiThread
  public GasWarrantyZaojuActiivity_ViewBinding(GasWarrantyZaojuActiivity target, View source) {
    this.target = target;

    // Each lookup fails with the quoted field name in its message if the layout lacks that id or
    // the view has a different type.
    target.mTopBar = Utils.findRequiredViewAsType(source, R.id.topBar, "field 'mTopBar'", TitleBarView.class);
    target.mImgResult = Utils.findRequiredViewAsType(source, R.id.img_result, "field 'mImgResult'", ImageView.class);
    target.mLayout_zaoju = Utils.findRequiredViewAsType(source, R.id.layout_zaoju, "field 'mLayout_zaoju'", LinearLayout.class);
    target.mFriendly_tip_title = Utils.findRequiredViewAsType(source, R.id.friendly_tip_title, "field 'mFriendly_tip_title'", TextView.class);
    target.mFriendly_tip = Utils.findRequiredViewAsType(source, R.id.friendly_tip, "field 'mFriendly_tip'", TextView.class);
    target.mBtnCall = Utils.findRequiredViewAsType(source, R.id.btn_call, "field 'mBtnCall'", Button.class);
    target.mWebView = Utils.findRequiredViewAsType(source, R.id.webview, "field 'mWebView'", WebView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    GasWarrantyZaojuActiivity target = this.target;
    // target is cleared on the first unbind, so calling it again throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTopBar = null;
    target.mImgResult = null;
    target.mLayout_zaoju = null;
    target.mFriendly_tip_title = null;
    target.mFriendly_tip = null;
    target.mBtnCall = null;
    target.mWebView = null;
  }
}
