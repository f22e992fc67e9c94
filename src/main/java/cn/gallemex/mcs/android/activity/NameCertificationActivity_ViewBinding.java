/*
 * ButterKnife Unbinder for NameCertificationActivity. The constructor looks up the four labels in
 * source by ID and assigns them to the activity's fields, failing if one is missing or of the
 * wrong type. unbind clears them again.
 */
package cn.gallemex.mcs.android.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.gallemex.mcs.android.R;

public class NameCertificationActivity_ViewBinding implements Unbinder {
  private NameCertificationActivity target;

  @UiThread
  public NameCertificationActivity_ViewBinding(NameCertificationActivity target, View source) {
    this.target = target;

    target.mTV_Name = Utils.findRequiredViewAsType(source, R.id.name_text, "field 'mTV_Name'", TextView.class);
    target.mTV_Name_Real = Utils.findRequiredViewAsType(source, R.id.name_real_text, "field 'mTV_Name_Real'", TextView.class);
    target.mTV_ID_Numb = Utils.findRequiredViewAsType(source, R.id.id_number_text, "field 'mTV_ID_Numb'", TextView.class);
    target.mTV_Named = Utils.findRequiredViewAsType(source, R.id.name_status_text, "field 'mTV_Named'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    NameCertificationActivity target = this.target;
    // target is nulled before the fields, so a second unbind call fails here instead of clearing
    // fields twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTV_Name = null;
    target.mTV_Name_Real = null;
    target.mTV_ID_Numb = null;
    target.mTV_Named = null;
  }
}
