/*
 * Binds ShopFLActivity's five view fields to views found by id under the given root view, and sets
 * them back to null on unbind. ButterKnife's findRequiredViewAsType throws IllegalStateException
 * when a required id is missing or its view has the wrong type. unbind works once: the target
 * reference is cleared, so a second call throws "Bindings already cleared."
 */
package cn.gallemex.mcs.android.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.gallemex.mcs.android.R;
import cn.gallemex.mcs.android.view.TopBarView;

public class ShopFLActivity_ViewBinding implements Unbinder {
  private ShopFLActivity target;

  @UiThread
  public ShopFLActivity_ViewBinding(ShopFLActivity target, View source) {
    this.target = target;

    target.radioGroup = Utils.findRequiredViewAsType(source, R.id.radioGroup, "field 'radioGroup'", RadioGroup.class);
    target.btnPrice = Utils.findRequiredViewAsType(source, R.id.btnPriceOrder, "field 'btnPrice'", RadioButton.class);
    target.btnSelect = Utils.findRequiredViewAsType(source, R.id.btnSelectCategory, "field 'btnSelect'", RadioButton.class);
    target.topbar = Utils.findRequiredViewAsType(source, R.id.view_TitleBar, "field 'topbar'", TopBarView.class);
    target.mListView = Utils.findRequiredViewAsType(source, R.id.gridview, "field 'mListView'", ListView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ShopFLActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.radioGroup = null;
    target.btnPrice = null;
    target.btnSelect = null;
    target.topbar = null;
    target.mListView = null;
  }
}
