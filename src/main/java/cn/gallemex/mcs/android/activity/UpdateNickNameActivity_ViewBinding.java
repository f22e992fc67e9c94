/*
 * Binds the top bar and the nickname edit field of UpdateNickNameActivity by id, and nulls both in
 * unbind. Each lookup fails with the quoted field name if the view is missing or has another type.
 * unbind throws on a second call because target is cleared first.
 */
package cn.gallemex.mcs.android.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.gallemex.mcs.android.R;
import cn.gallemex.mcs.android.view.EditTextWithDel;
import cn.gallemex.mcs.android.view.TitleBarView;

public class UpdateNickNameActivity_ViewBinding implements Unbinder {
    private UpdateNickNameActivity target;

    @UiThread
    public UpdateNickNameActivity_ViewBinding(UpdateNickNameActivity target, View source) {
        this.target = target;

        target.mTopBar = Utils.findRequiredViewAsType(source, R.id.top_bar, "field 'mTopBar'", TitleBarView.class);
        target.mUsrNickName = Utils.findRequiredViewAsType(source, R.id.tv_update_nick, "field 'mUsrNickName'", EditTextWithDel.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        UpdateNickNameActivity target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mTopBar = null;
        target.mUsrNickName = null;
    }
}
