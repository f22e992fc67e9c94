/*
 * Connects InvoiceFillInActivity's annotated view fields to the views of its layout and clears
 * them again, in the form ButterKnife uses. The constructor looks up each id in source and assigns
 * the cast view to the matching package-visible field. unbind sets those fields and its own target
 * reference to null. Construction must happen before the activity touches any bound field, and
 * unbind may run only once.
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
import cn.gallemex.mcs.android.view.ResizableImageView;

public class InvoiceFillInActivity_ViewBinding implements Unbinder {
  private InvoiceFillInActivity target;

  @UiThread
  public InvoiceFillInActivity_ViewBinding(InvoiceFillInActivity target, View source) {
    this.target = target;

    target.pay_goup = Utils.findRequiredViewAsType(source, R.id.pay_goup, "field 'pay_goup'", RadioGroup.class);
    target.radio_gas = Utils.findRequiredViewAsType(source, R.id.radio_gas, "field 'radio_gas'", RadioButton.class);
    target.radio_busi = Utils.findRequiredViewAsType(source, R.id.radio_busi, "field 'radio_busi'", RadioButton.class);
    target.radio_vouch = Utils.findRequiredViewAsType(source, R.id.radio_vouch, "field 'radio_vouch'", RadioButton.class);
    target.linea_gas = Utils.findRequiredViewAsType(source, R.id.linea_gas, "field 'linea_gas'", LinearLayout.class);
    target.linea_busi = Utils.findRequiredViewAsType(source, R.id.linea_busi, "field 'linea_busi'", LinearLayout.class);
    target.linea_voucher = Utils.findRequiredViewAsType(source, R.id.linea_voucher, "field 'linea_voucher'", LinearLayout.class);
    target.mGas_Num = Utils.findRequiredViewAsType(source, R.id.gas_num, "field 'mGas_Num'", EditText.class);
    target.mGas_BillDate = Utils.findRequiredViewAsType(source, R.id.gas_bill_date, "field 'mGas_BillDate'", TextView.class);
    target.mGas_BillMoney = Utils.findRequiredViewAsType(source, R.id.gas_bill_money, "field 'mGas_BillMoney'", EditText.class);
    target.mBusi_HuaJiaDan = Utils.findRequiredViewAsType(source, R.id.busi_huajiadan, "field 'mBusi_HuaJiaDan'", EditText.class);
    target.mBusi_GasCompany = Utils.findRequiredViewAsType(source, R.id.busi_gas_company, "field 'mBusi_GasCompany'", TextView.class);
    target.mBusi_BillMoney = Utils.findRequiredViewAsType(source, R.id.busi_bill_money, "field 'mBusi_BillMoney'", EditText.class);
    target.mVoucher_Type = Utils.findRequiredViewAsType(source, R.id.voucher_type, "field 'mVoucher_Type'", TextView.class);
    target.mVoucher_CustNum = Utils.findRequiredViewAsType(source, R.id.voucher_cust_num, "field 'mVoucher_CustNum'", TextView.class);
    target.mVoucher_Date = Utils.findRequiredViewAsType(source, R.id.voucher_date, "field 'mVoucher_Date'", TextView.class);
    target.mVoucher_BillMoney = Utils.findRequiredViewAsType(source, R.id.voucher_bill_money, "field 'mVoucher_BillMoney'", EditText.class);
    target.invoice_image = Utils.findRequiredViewAsType(source, R.id.invoice_image, "field 'invoice_image'", ResizableImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    InvoiceFillInActivity target = this.target;
    // A second unbind finds target already null and throws, so callers must unbind exactly once.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Clearing every field drops the activity's references to its views; after this, any access to
    // them sees null.
    target.pay_goup = null;
    target.radio_gas = null;
    target.radio_busi = null;
    target.radio_vouch = null;
    target.linea_gas = null;
    target.linea_busi = null;
    target.linea_voucher = null;
    target.mGas_Num = null;
    target.mGas_BillDate = null;
    target.mGas_BillMoney = null;
    target.mBusi_HuaJiaDan = null;
    target.mBusi_GasCompany = null;
    target.mBusi_BillMoney = null;
    target.mVoucher_Type = null;
    target.mVoucher_CustNum = null;
    target.mVoucher_Date = null;
    target.mVoucher_BillMoney = null;
    target.invoice_image = null;
  }
}
