/*
 * Connects the fourteen @BindView fields of UnBindInfoActivity to views in the inflated layout and
 * nulls them again on unbind. Each lookup searches source by resource id and casts the view to the
 * field's widget type. If the view is absent or of another type, it fails with the quoted field
 * name. innitView and onClick read these fields, so this constructor, reached through
 * ButterKnife.bind in onCreate, must run before them. After unbind, any code that reads the fields
 * sees null.
 */
package cn.gallemex.mcs.android.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.gallemex.mcs.android.R;
import cn.gallemex.mcs.android.view.TitleBarView;

public class UnBindInfoActivity_ViewBinding implements Unbinder {
    private UnBindInfoActivity target;

    @UiThread
    public UnBindInfoActivity_ViewBinding(UnBindInfoActivity target, View source) {
        this.target = target;

        target.titleBar = Utils.findRequiredViewAsType(source, R.id.fragment_infomation_top, "field 'titleBar'", TitleBarView.class);
        target.et_mRemarks = Utils.findRequiredViewAsType(source, R.id.et_mRemarks, "field 'et_mRemarks'", EditText.class);
        target.mUnbind_idTitle = Utils.findRequiredViewAsType(source, R.id.mUnbind_id_title, "field 'mUnbind_idTitle'", TextView.class);
        target.mUnbind_id = Utils.findRequiredViewAsType(source, R.id.mUnbind_id, "field 'mUnbind_id'", TextView.class);
        target.mUnbind_Name = Utils.findRequiredViewAsType(source, R.id.mUnbind_Name, "field 'mUnbind_Name'", TextView.class);
        target.mUnbind_Address = Utils.findRequiredViewAsType(source, R.id.mUnbind_Address, "field 'mUnbind_Address'", TextView.class);
        target.mUsed_true = Utils.findRequiredViewAsType(source, R.id.mUsed_true, "field 'mUsed_true'", RadioButton.class);
        target.mUsed_false = Utils.findRequiredViewAsType(source, R.id.mUsed_false, "field 'mUsed_false'", RadioButton.class);
        target.mRemarks_self = Utils.findRequiredViewAsType(source, R.id.mRemarks_self, "field 'mRemarks_self'", RadioButton.class);
        target.mRemarks_parent = Utils.findRequiredViewAsType(source, R.id.mRemarks_parent, "field 'mRemarks_parent'", RadioButton.class);
        target.mRemarks_child = Utils.findRequiredViewAsType(source, R.id.mRemarks_child, "field 'mRemarks_child'", RadioButton.class);
        target.mRemarks_zf = Utils.findRequiredViewAsType(source, R.id.mRemarks_zf, "field 'mRemarks_zf'", RadioButton.class);
        target.mCompany = Utils.findRequiredViewAsType(source, R.id.mCompany, "field 'mCompany'", TextView.class);
        // The field is named nBtn_Save but its id is mBtn_Save. The lookup goes by id, so the id
        // must match the layout.
        target.nBtn_Save = Utils.findRequiredViewAsType(source, R.id.mBtn_Save, "field 'nBtn_Save'", Button.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        UnBindInfoActivity target = this.target;
        // target is cleared before the fields, so a second unbind throws instead of nulling again.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.titleBar = null;
        target.et_mRemarks = null;
        target.mUnbind_idTitle = null;
        target.mUnbind_id = null;
        target.mUnbind_Name = null;
        target.mUnbind_Address = null;
        target.mUsed_true = null;
        target.mUsed_false = null;
        target.mRemarks_self = null;
        target.mRemarks_parent = null;
        target.mRemarks_child = null;
        target.mRemarks_zf = null;
        target.mCompany = null;
        target.nBtn_Save = null;
    }
}
