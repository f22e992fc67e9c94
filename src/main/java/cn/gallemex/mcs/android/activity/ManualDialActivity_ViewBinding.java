/*
 * Assigns ManualDialActivity's eight annotated view fields and connects its onClickedFinish
 * handler to views in the given source view; unbind undoes both.
 */
package cn.gallemex.mcs.android.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.gallemex.mcs.android.R;
import cn.gallemex.mcs.android.view.HeadBarView;
import cn.gallemex.mcs.android.view.TopBarView;
import cn.gallemex.mcs.android.wheelview.WheelView;

public class ManualDialActivity_ViewBinding implements Unbinder {
  private ManualDialActivity target;

  /**
   * Kept so unbind can remove the click listener set on it.
   */
  private View viewIdNext;

  @UiThread
  public ManualDialActivity_ViewBinding(final ManualDialActivity target, View source) {
    this.target = target;

    View view;
    target.mTopBar = Utils.findRequiredViewAsType(source, R.id.titlebar, "field 'mTopBar'", TopBarView.class);
    target.mHeadBar = Utils.findRequiredViewAsType(source, R.id.head_view, "field 'mHeadBar'", HeadBarView.class);
    target.number1 = Utils.findRequiredViewAsType(source, R.id.number_1, "field 'number1'", WheelView.class);
    target.number2 = Utils.findRequiredViewAsType(source, R.id.number_2, "field 'number2'", WheelView.class);
    target.number3 = Utils.findRequiredViewAsType(source, R.id.number_3, "field 'number3'", WheelView.class);
    target.number4 = Utils.findRequiredViewAsType(source, R.id.number_4, "field 'number4'", WheelView.class);
    target.number5 = Utils.findRequiredViewAsType(source, R.id.number_5, "field 'number5'", WheelView.class);
    target.number6 = Utils.findRequiredViewAsType(source, R.id.number_6, "field 'number6'", WheelView.class);
    view = Utils.findRequiredView(source, R.id.id_next, "method 'onClickedFinish'");
    viewIdNext = view;
    // DebouncingOnClickListener ignores a click that follows another too closely, so a double tap
    // does not open two confirm dialogs.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClickedFinish(v);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    ManualDialActivity target = this.target;
    // A second unbind throws, because target was nulled on the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTopBar = null;
    target.mHeadBar = null;
    target.number1 = null;
    target.number2 = null;
    target.number3 = null;
    target.number4 = null;
    target.number5 = null;
    target.number6 = null;

    // Removing the listener drops the anonymous listener's reference to the activity along with
    // it.
    viewIdNext.setOnClickListener(null);
    viewIdNext = null;
  }
}
