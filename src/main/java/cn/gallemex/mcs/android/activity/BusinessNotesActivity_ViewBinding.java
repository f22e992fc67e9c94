/*
 * Connects BusinessNotesActivity's mTopBar and lsv_business fields to views in its layout by id,
 * and sets them back to null on unbind. A second unbind call throws, because the target reference
 * is cleared on the first call.
 */
package cn.gallemex.mcs.android.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ListView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.gallemex.mcs.android.R;
import cn.gallemex.mcs.android.view.TitleBarView;

public class BusinessNotesActivity_ViewBinding implements Unbinder {
    private BusinessNotesActivity target;

    @UiThread
    public BusinessNotesActivity_ViewBinding(BusinessNotesActivity target, View source) {
        this.target = target;

        target.mTopBar = Utils.findRequiredViewAsType(source, R.id.top, "field 'mTopBar'", TitleBarView.class);
        target.lsv_business = Utils.findRequiredViewAsType(source, R.id.lsv_business, "field 'lsv_business'", ListView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        BusinessNotesActivity target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mTopBar = null;
        target.lsv_business = null;
    }
}
