/*
 * Looks up the four input views by id under the given root view and stores them in the activity's
 * package-visible fields. ButterKnife.bind in onCreate creates this binding, and unbind clears
 * those fields again.
 */
package cn.gallemex.mcs.android.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.gallemex.mcs.android.R;

public class BindICActivity_ViewBinding implements Unbinder {
	private BindICActivity target;

	@UiThread
	public BindICActivity_ViewBinding(BindICActivity target, View source) {
		this.target = target;

		// findRequiredViewAsType throws if the id is missing or the view is not of the given
		// class; the quoted field name appears in that error.
		target.mAccount_number = Utils.findRequiredViewAsType(source, R.id.account_number,
				"field 'mAccount_number'", EditText.class);
		target.mBill_date = Utils.findRequiredViewAsType(source, R.id.bill_date,
				"field 'mBill_date'", TextView.class);
		target.mBill_money = Utils.findRequiredViewAsType(source, R.id.bill_money,
				"field 'mBill_money'", EditText.class);
		target.mRemarks = Utils.findRequiredViewAsType(source, R.id.remarks,
				"field 'mRemarks'", EditText.class);
	}

	@Override
	@CallSuper
	public void unbind() {
		BindICActivity target = this.target;
		if (target == null) throw new IllegalStateException("Bindings already cleared.");
		// Clearing target first makes a second unbind fail with the exception above instead of
		// clearing the fields twice.
		this.target = null;

		target.mAccount_number = null;
		target.mBill_date = null;
		target.mBill_money = null;
		target.mRemarks = null;
	}
}
