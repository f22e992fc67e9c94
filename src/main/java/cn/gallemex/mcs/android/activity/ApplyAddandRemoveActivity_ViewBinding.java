/*
 * Binds the views and the apply click for ApplyAddandRemoveActivity in the ButterKnife manner. The
 * constructor looks up each required view in the given root, stores it in the activity's field and
 * attaches a debounced click listener that calls onClickApply. unbind reverses this: it nulls each
 * bound field and detaches the listener, and it throws IllegalStateException if called a second
 * time.
 */
package cn.gallemex.mcs.android.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.EditText;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.gallemex.mcs.android.R;
import cn.gallemex.mcs.android.view.HeadBarView;
import cn.gallemex.mcs.android.view.TopBarView;

public class ApplyAddandRemoveActivity_ViewBinding implements Unbinder {
    private ApplyAddandRemoveActivity target;
    /**
     * Kept so unbind can detach the click listener set on it.
     */
    private View viewBtnSubmitApply;

    @UiThread
    public ApplyAddandRemoveActivity_ViewBinding(final ApplyAddandRemoveActivity target, View source) {
        this.target = target;
        // findRequiredViewAsType throws if the id is absent or the view has another type; the
        // quoted text names the field in that error.
        target.mTopBar = Utils.findRequiredViewAsType(source, R.id.topBar, "field 'mTopBar'", TopBarView.class);
        target.mHeadBar = Utils.findRequiredViewAsType(source, R.id.headBar, "field 'mHeadBar'", HeadBarView.class);
        target.et_contact = Utils.findRequiredViewAsType(source, R.id.et_contact, "field 'et_contact'", EditText.class);
        target.et_contactMobile = Utils.findRequiredViewAsType(source, R.id.et_contactMobile, "field 'et_contactMobile'", EditText.class);
        target.et_remarks = Utils.findRequiredViewAsType(source, R.id.et_remarks, "field 'et_remarks'", EditText.class);
        View view = Utils.findRequiredView(source, R.id.btn_submit_apply, "method 'onClickApply'");
        this.viewBtnSubmitApply = view;
        // DebouncingOnClickListener drops a click arriving right after another, so a quick double
        // tap calls onClickApply once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClickApply(v);
            }
        });
    }

    @Override
    @CallSuper
    public void unbind() {
        ApplyAddandRemoveActivity target = this.target;
        // A null target, set just below, marks the binding as already cleared.
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;
        target.mTopBar = null;
        target.mHeadBar = null;
        target.et_contact = null;
        target.et_contactMobile = null;
        target.et_remarks = null;
        this.viewBtnSubmitApply.setOnClickListener(null);
        this.viewBtnSubmitApply = null;
    }
}
