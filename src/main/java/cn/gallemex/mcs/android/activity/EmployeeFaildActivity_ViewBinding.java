/*
 * Assigns EmployeeFaildActivity's top bar field from its layout by id and clears it on unbind.
 */
package cn.gallemex.mcs.android.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.gallemex.mcs.android.R;
import cn.gallemex.mcs.android.view.TitleBarView;

public class EmployeeFaildActivity_ViewBinding implements Unbinder {
    private EmployeeFaildActivity target;

    @UiThread
    public EmployeeFaildActivity_ViewBinding(EmployeeFaildActivity target, View source) {
        this.target = target;

        target.mTopBar = Utils.findRequiredViewAsType(source, R.id.view_topbar, "field 'mTopBar'", TitleBarView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        EmployeeFaildActivity target = this.target;
        // Unbinding twice throws, because target is nulled the first time.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mTopBar = null;
    }
}
