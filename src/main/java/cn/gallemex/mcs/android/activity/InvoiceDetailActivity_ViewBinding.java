/*
 * Fills the activity's view fields from a root view and clears them again. The constructor looks
 * up each id in source and casts it to the field's type. If a view is missing or has the wrong
 * type, findRequiredViewAsType fails and names the field in its message. unbind sets every field
 * back to null. Because target is cleared first, a second unbind call throws IllegalStateException
 * rather than silently succeeding.
 */
package cn.gallemex.mcs.android.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.gallemex.mcs.android.R;
import cn.gallemex.mcs.android.view.ResizableImageView;
import cn.gallemex.mcs.android.view.TitleBarView;

public class InvoiceDetailActivity_ViewBinding implements Unbinder {
  private InvoiceDetailActivity target;

  @UiThread
  public InvoiceDetailActivity_ViewBinding(InvoiceDetailActivity target, View source) {
    this.target = target;

    // Each lookup is independent, so a failure on any id stops binding at that point and leaves
    // the later fields unset.
    target.layout_progress = Utils.findRequiredViewAsType(source, R.id.layout_progress, "field 'layout_progress'", LinearLayout.class);
    target.layout_message = Utils.findRequiredViewAsType(source, R.id.layout_message, "field 'layout_message'", LinearLayout.class);
    target.layout_btn = Utils.findRequiredViewAsType(source, R.id.layout_btn, "field 'layout_btn'", LinearLayout.class);
    target.btn_refrash = Utils.findRequiredViewAsType(source, R.id.btn_refrash, "field 'btn_refrash'", Button.class);
    target.layout_scrollview = Utils.findRequiredViewAsType(source, R.id.layout_scrollview, "field 'layout_scrollview'", ScrollView.class);
    target.topbar = Utils.findRequiredViewAsType(source, R.id.topbar, "field 'topbar'", TitleBarView.class);
    target.tv_taitle = Utils.findRequiredViewAsType(source, R.id.tv_taitle, "field 'tv_taitle'", TextView.class);
    target.sell_name = Utils.findRequiredViewAsType(source, R.id.sell_name, "field 'sell_name'", TextView.class);
    target.bay_name = Utils.findRequiredViewAsType(source, R.id.bay_name, "field 'bay_name'", TextView.class);
    target.invoice_money = Utils.findRequiredViewAsType(source, R.id.invoice_money, "field 'invoice_money'", TextView.class);
    target.invoice_date = Utils.findRequiredViewAsType(source, R.id.invoice_date, "field 'invoice_date'", TextView.class);
    target.imageView = Utils.findRequiredViewAsType(source, R.id.imageView, "field 'imageView'", ResizableImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    // Copies target to a local before clearing the member, so the fields can still be nulled after
    // this binding is marked as released.
    InvoiceDetailActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.layout_progress = null;
    target.layout_message = null;
    target.layout_btn = null;
    target.btn_refrash = null;
    target.layout_scrollview = null;
    target.topbar = null;
    target.tv_taitle = null;
    target.sell_name = null;
    target.bay_name = null;
    target.invoice_money = null;
    target.invoice_date = null;
    target.imageView = null;
  }
}
