/*
 * Fills BusinessPayDetail's four @BindView fields from a root view and clears them again. The
 * constructor looks up each id and casts the view through Utils.findRequiredViewAsType, which
 * fails when a view is missing or has another type. unbind may run only once: it nulls the target
 * and then throws IllegalStateException on a second call.
 */
package cn.gallemex.mcs.android.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.gallemex.mcs.android.R;
import cn.gallemex.mcs.android.view.TitleBarView;

public class BusinessPayDetail_ViewBinding implements Unbinder {
    private BusinessPayDetail target;

    @UiThread
    public BusinessPayDetail_ViewBinding(BusinessPayDetail target, View source) {
        this.target = target;

        target.mTopBar = Utils.findRequiredViewAsType(source, R.id.top_bar, "field 'mTopBar'", TitleBarView.class);
        target.mListView = Utils.findRequiredViewAsType(source, R.id.list_summary, "field 'mListView'", ListView.class);
        target.mMoney = Utils.findRequiredViewAsType(source, R.id.pay_surplusAmtValue_Tv, "field 'mMoney'", TextView.class);
        target.btn_payLayout = Utils.findRequiredViewAsType(source, R.id.btn_pay, "field 'btn_payLayout'", LinearLayout.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        BusinessPayDetail target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // Clearing the target before the fields is what sends a repeated unbind into the exception
        // above.
        this.target = null;

        target.mTopBar = null;
        target.mListView = null;
        target.mMoney = null;
        target.btn_payLayout = null;
    }
}
