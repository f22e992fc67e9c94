/*
 * Links InvoiceOpenActivity's annotated view fields to views in a given layout and clears them
 * again. The constructor looks up each field by its resource id and casts it, and unbind later
 * sets the same fourteen fields to null. unbind may run once per binding.
 */
package cn.gallemex.mcs.android.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.gallemex.mcs.android.R;

public class InvoiceOpenActivity_ViewBinding implements Unbinder {
  /**
   * Holds the bound activity until unbind; null means the bindings were already cleared.
   */
  private InvoiceOpenActivity target;

  @UiThread
  public InvoiceOpenActivity_ViewBinding(InvoiceOpenActivity target, View source) {
    this.target = target;

    // Each lookup throws, naming the quoted field in its message, when the id is missing from
    // source.
    target.tv_hint = Utils.findRequiredViewAsType(source, R.id.tv_hint, "field 'tv_hint'", TextView.class);
    target.tv_taitou = Utils.findRequiredViewAsType(source, R.id.tv_taitou, "field 'tv_taitou'", TextView.class);
    target.tv_money = Utils.findRequiredViewAsType(source, R.id.tv_money, "field 'tv_money'", TextView.class);
    target.tv_data = Utils.findRequiredViewAsType(source, R.id.tv_data, "field 'tv_data'", TextView.class);
    target.ed_shuihao = Utils.findRequiredViewAsType(source, R.id.ed_shuihao, "field 'ed_shuihao'", EditText.class);
    target.ed_mobile = Utils.findRequiredViewAsType(source, R.id.ed_mobile, "field 'ed_mobile'", EditText.class);
    target.ed_email = Utils.findRequiredViewAsType(source, R.id.ed_email, "field 'ed_email'", EditText.class);
    target.layout_shuihao = Utils.findRequiredViewAsType(source, R.id.layout_shuihao, "field 'layout_shuihao'", LinearLayout.class);
    target.radioGroup = Utils.findRequiredViewAsType(source, R.id.radioGroup, "field 'radioGroup'", RadioGroup.class);
    target.radio_persion = Utils.findRequiredViewAsType(source, R.id.radio_persion, "field 'radio_persion'", RadioButton.class);
    target.radio_company = Utils.findRequiredViewAsType(source, R.id.radio_company, "field 'radio_company'", RadioButton.class);
    target.layout_process = Utils.findRequiredViewAsType(source, R.id.layout_process, "field 'layout_process'", LinearLayout.class);
    target.layout_refresh = Utils.findRequiredViewAsType(source, R.id.layout_refresh, "field 'layout_refresh'", LinearLayout.class);
    target.layout_openinvoice = Utils.findRequiredViewAsType(source, R.id.layout_openinvoice, "field 'layout_openinvoice'", LinearLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    // The target is copied and the field nulled before the views are cleared, so a second call
    // finds null and throws IllegalStateException.
    InvoiceOpenActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Clearing drops the activity's references to the views it was bound to.
    target.tv_hint = null;
    target.tv_taitou = null;
    target.tv_money = null;
    target.tv_data = null;
    target.ed_shuihao = null;
    target.ed_mobile = null;
    target.ed_email = null;
    target.layout_shuihao = null;
    target.radioGroup = null;
    target.radio_persion = null;
    target.radio_company = null;
    target.layout_process = null;
    target.layout_refresh = null;
    target.layout_openinvoice = null;
  }
}
