/*
 * Wires IdentityAuthentActivity's bound views: the constructor looks up five required views by id
 * in the source view and assigns them to the activity's package-private fields. unbind clears
 * those fields again and throws if the bindings were already cleared.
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

public class IdentityAuthentActivity_ViewBinding implements Unbinder {
  private IdentityAuthentActivity target;

  @UiThread
  public IdentityAuthentActivity_ViewBinding(IdentityAuthentActivity target, View source) {
    this.target = target;

    // Each lookup throws if the id is missing or the view has another type, so the layout must
    // contain all five views.
    target.topbar = Utils.findRequiredViewAsType(source, R.id.title, "field 'topbar'", TitleBarView.class);
    target.hint1 = Utils.findRequiredViewAsType(source, R.id.tv_hint_1, "field 'hint1'", TextView.class);
    target.hint2 = Utils.findRequiredViewAsType(source, R.id.tv_hint_2, "field 'hint2'", TextView.class);
    target.hint3 = Utils.findRequiredViewAsType(source, R.id.tv_hint_3, "field 'hint3'", TextView.class);
    // tv_ReadNum is bound to the btn_get_code view, which displays the pin.
    target.tv_ReadNum = Utils.findRequiredViewAsType(source, R.id.btn_get_code, "field 'tv_ReadNum'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    IdentityAuthentActivity target = this.target;
    // A second unbind call fails here, because target was nulled by the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.topbar = null;
    target.hint1 = null;
    target.hint2 = null;
    target.hint3 = null;
    target.tv_ReadNum = null;
  }
}
