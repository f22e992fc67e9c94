/*
 * Connects VoucherCenterActivity to its layout. The constructor looks up twelve views in source by
 * id, checks each against its field's type and stores it in the activity's matching
 * package-private field. unbind clears those same fields. Each binding can be undone once; a
 * second unbind throws.
 */
package cn.gallemex.mcs.android.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.gallemex.mcs.android.R;
import cn.gallemex.mcs.android.pager.MyViewPager;
import cn.gallemex.mcs.android.view.TitleBarView;

public class VoucherCenterActivity_ViewBinding implements Unbinder {
  private VoucherCenterActivity target;

  @UiThread
  public VoucherCenterActivity_ViewBinding(VoucherCenterActivity target, View source) {
    this.target = target;

    // findRequiredViewAsType fails when the id is missing or the view has a different type, and
    // the quoted field name goes into that failure's message.
    target.mTitleBar = Utils.findRequiredViewAsType(source, R.id.titlebar, "field 'mTitleBar'", TitleBarView.class);
    target.tv_arrears = Utils.findRequiredViewAsType(source, R.id.tv_arrears, "field 'tv_arrears'", TextView.class);
    target.radio_50 = Utils.findRequiredViewAsType(source, R.id.radio_50, "field 'radio_50'", RadioButton.class);
    target.radio_100 = Utils.findRequiredViewAsType(source, R.id.radio_100, "field 'radio_100'", RadioButton.class);
    target.radio_200 = Utils.findRequiredViewAsType(source, R.id.radio_200, "field 'radio_200'", RadioButton.class);
    target.radio_300 = Utils.findRequiredViewAsType(source, R.id.radio_300, "field 'radio_300'", RadioButton.class);
    target.radio_500 = Utils.findRequiredViewAsType(source, R.id.radio_500, "field 'radio_500'", RadioButton.class);
    target.radio_1000 = Utils.findRequiredViewAsType(source, R.id.radio_1000, "field 'radio_1000'", RadioButton.class);
    target.editext_other = Utils.findRequiredViewAsType(source, R.id.editext_other, "field 'editext_other'", EditText.class);
    target.text_other_hint = Utils.findRequiredViewAsType(source, R.id.text_other_hint, "field 'text_other_hint'", TextView.class);
    target.pager = Utils.findRequiredViewAsType(source, R.id.activity_member_pager, "field 'pager'", MyViewPager.class);
    target.point_layout = Utils.findRequiredViewAsType(source, R.id.activity_member_point_layout, "field 'point_layout'", RadioGroup.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    VoucherCenterActivity target = this.target;
    // target is cleared before the fields, so a second unbind finds null and throws instead of
    // running again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // After this the activity's view fields are all null and must not be used.
    target.mTitleBar = null;
    target.tv_arrears = null;
    target.radio_50 = null;
    target.radio_100 = null;
    target.radio_200 = null;
    target.radio_300 = null;
    target.radio_500 = null;
    target.radio_1000 = null;
    target.editext_other = null;
    target.text_other_hint = null;
    target.pager = null;
    target.point_layout = null;
  }
}
