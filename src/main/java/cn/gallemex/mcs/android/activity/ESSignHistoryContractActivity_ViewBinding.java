/*
 * Connects ESSignHistoryContractActivity's four view fields to the views in its inflated layout
 * and clears them again on unbind. The constructor looks each view up by id in the source view and
 * assigns it straight to the activity's package-visible fields.
 */
package cn.gallemex.mcs.android.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.gallemex.mcs.android.R;
import cn.gallemex.mcs.android.view.TitleBarView;

public class ESSignHistoryContractActivity_ViewBinding implements Unbinder {
    private ESSignHistoryContractActivity target;

    @UiThread
    public ESSignHistoryContractActivity_ViewBinding(ESSignHistoryContractActivity target, View source) {
        this.target = target;

        // ButterKnife's required lookups throw an IllegalStateException naming the field when the
        // id is missing or the view has the wrong type.
        target.mTitleBar = Utils.findRequiredViewAsType(source, R.id.iv_topbar, "field 'mTitleBar'", TitleBarView.class);
        target.layoutProcess = Utils.findRequiredView(source, R.id.layout_process, "field 'layoutProcess'");
        target.scrollContract = Utils.findRequiredViewAsType(source, R.id.scroll_contract, "field 'scrollContract'", ScrollView.class);
        target.layoutContractImages = Utils.findRequiredViewAsType(source, R.id.layout_contract_images, "field 'layoutContractImages'", LinearLayout.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        ESSignHistoryContractActivity target = this.target;
        // A second unbind call fails here instead of silently nulling the fields again.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mTitleBar = null;
        target.layoutProcess = null;
        target.scrollContract = null;
        target.layoutContractImages = null;
    }
}
