/*
 * Binds ConvenienceJuMinGasInfoActivity's mTopBar and lsv_jumingas_info to the views with matching
 * ids in source. It fails with the field name if a view is missing or has the wrong type. unbind
 * nulls both fields and throws if called a second time.
 */
package cn.gallemex.mcs.android.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ListView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.gallemex.mcs.android.R;
import cn.gallemex.mcs.android.view.TitleBarView;

public class ConvenienceJuMinGasInfoActivity_ViewBinding implements Unbinder {
  private ConvenienceJuMinGasInfoActivity target;

  @UiThread
  public ConvenienceJuMinGasInfoActivity_ViewBinding(ConvenienceJuMinGasInfoActivity target,
      View source) {
    this.target = target;

    target.mTopBar = Utils.findRequiredViewAsType(source, R.id.title_navgation, "field 'mTopBar'", TitleBarView.class);
    target.lsv_jumingas_info = Utils.findRequiredViewAsType(source, R.id.lsv_jumingas_info, "field 'lsv_jumingas_info'", ListView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ConvenienceJuMinGasInfoActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing target first makes a repeated unbind hit the exception above.
    this.target = null;

    target.mTopBar = null;
    target.lsv_jumingas_info = null;
  }
}
