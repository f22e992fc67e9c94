/*
 * Looks up EmployeeSuccessActivity's top bar and four text views by id in the given source view
 * and writes them into the activity's fields. unbind nulls those same five fields.
 */
package cn.gallemex.mcs.android.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.gallemex.mcs.android.R;
import cn.gallemex.mcs.android.view.TitleBarView;

public class EmployeeSuccessActivity_ViewBinding implements Unbinder {
    private EmployeeSuccessActivity target;

    @UiThread
    public EmployeeSuccessActivity_ViewBinding(EmployeeSuccessActivity target, View source) {
        this.target = target;

        // Each lookup throws if its id is absent from the layout or the view is not of the given
        // class, naming the field in the message.
        target.mTopBar = Utils.findRequiredViewAsType(source, R.id.view_topbar, "field 'mTopBar'", TitleBarView.class);
        target.mSaleCompany = Utils.findRequiredViewAsType(source, R.id.tv_sale_company, "field 'mSaleCompany'", TextView.class);
        target.mEmployeeName = Utils.findRequiredViewAsType(source, R.id.tv_employee_name, "field 'mEmployeeName'", TextView.class);
        target.mEmployeeDepart = Utils.findRequiredViewAsType(source, R.id.tv_employee_depart, "field 'mEmployeeDepart'", TextView.class);
        target.mEmployeeNum = Utils.findRequiredViewAsType(source, R.id.tv_employee_num, "field 'mEmployeeNum'", TextView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        EmployeeSuccessActivity target = this.target;
        // After the first unbind, target is null, so a second call throws.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mTopBar = null;
        target.mSaleCompany = null;
        target.mEmployeeName = null;
        target.mEmployeeDepart = null;
        target.mEmployeeNum = null;
    }
}
