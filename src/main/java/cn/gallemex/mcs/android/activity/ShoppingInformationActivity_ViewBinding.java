/*
 * Binds four view fields of ShoppingInformationActivity by resource id when it is constructed, and
 * nulls the same fields on unbind. Utils.findRequiredViewAsType looks up each id under source and
 * casts the view to the expected widget type. If the view is missing or has another type, the
 * quoted field name appears in the error.
 */
package cn.gallemex.mcs.android.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioGroup;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.gallemex.mcs.android.R;

public class ShoppingInformationActivity_ViewBinding implements Unbinder {
    private ShoppingInformationActivity target;

    @UiThread
    public ShoppingInformationActivity_ViewBinding(ShoppingInformationActivity target, View source) {
        this.target = target;

        target.radioGroup = Utils.findRequiredViewAsType(source, R.id.id_rg_shoppinginfo, "field 'radioGroup'", RadioGroup.class);
        target.listParmter = Utils.findRequiredViewAsType(source, R.id.list_parmter, "field 'listParmter'", ListView.class);
        target.layout_botton = Utils.findRequiredViewAsType(source, R.id.layout_botton, "field 'layout_botton'", LinearLayout.class);
        target.image_point = Utils.findRequiredViewAsType(source, R.id.image_point, "field 'image_point'", ImageView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        ShoppingInformationActivity target = this.target;
        // The target is cleared before the fields are nulled, so a second call to unbind throws
        // here. Each binding can be released only once.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.radioGroup = null;
        target.listParmter = null;
        target.layout_botton = null;
        target.image_point = null;
    }
}
