/*
 * Binds the outlet detail screen's title bar, five text views and one button from an inflated view
 * tree onto fields of a GasOutletsDetaileActivity, and clears them again on unbind. The
 * constructor looks up each view by resource id and expected type. The quoted string names the
 * field in the error raised when a required view is absent or has another type. unbind nulls the
 * same seven fields.
 */
package cn.gallemex.mcs.android.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.gallemex.mcs.android.R;
import cn.gallemex.mcs.android.view.TitleBarView;

public class GasOutletsDetaileActivity_ViewBinding implements Unbinder {
    /**
     * Holds the bound activity until unbind runs; null afterwards marks the bindings as cleared.
     */
    private GasOutletsDetaileActivity target;

    @UiThread
    public GasOutletsDetaileActivity_ViewBinding(GasOutletsDetaileActivity target, View source) {
        this.target = target;

        target.titleBarView = Utils.findRequiredViewAsType(source, R.id.title_bar_layout, "field 'titleBarView'", TitleBarView.class);
        target.tv_title = Utils.findRequiredViewAsType(source, R.id.title, "field 'tv_title'", TextView.class);
        target.tv_company = Utils.findRequiredViewAsType(source, R.id.company, "field 'tv_company'", TextView.class);
        target.tv_address = Utils.findRequiredViewAsType(source, R.id.address, "field 'tv_address'", TextView.class);
        target.tv_hours = Utils.findRequiredViewAsType(source, R.id.hours, "field 'tv_hours'", TextView.class);
        target.tv_businesstype = Utils.findRequiredViewAsType(source, R.id.businesstype, "field 'tv_businesstype'", TextView.class);
        target.button = Utils.findRequiredViewAsType(source, R.id.formViewButton, "field 'button'", Button.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        GasOutletsDetaileActivity target = this.target;
        // A second unbind throws here, because the first call already set target to null.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.titleBarView = null;
        target.tv_title = null;
        target.tv_company = null;
        target.tv_address = null;
        target.tv_hours = null;
        target.tv_businesstype = null;
        target.button = null;
    }
}
