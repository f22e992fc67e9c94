/*
 * Looks up the pay screen's title bar, amount and count text views and four payment radio buttons
 * by id, assigns them to ShopPayOnlineActivity's package-private fields, and nulls them on unbind.
 * Every lookup is required, so a missing id throws while binding.
 */
package cn.gallemex.mcs.android.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.RadioButton;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.gallemex.mcs.android.R;
import cn.gallemex.mcs.android.view.TitleBarView;

public class ShopPayOnlineActivity_ViewBinding implements Unbinder {
  private ShopPayOnlineActivity target;

  @UiThread
  public ShopPayOnlineActivity_ViewBinding(ShopPayOnlineActivity target, View source) {
    this.target = target;

    // Each lookup is cast to the declared field type, so a layout view of another type fails here
    // rather than later in the activity.
    target.topbar = Utils.findRequiredViewAsType(source, R.id.payOnlineTopbar, "field 'topbar'", TitleBarView.class);
    target.tv_num = Utils.findRequiredViewAsType(source, R.id.productNum_tv, "field 'tv_num'", TextView.class);
    target.tv_money = Utils.findRequiredViewAsType(source, R.id.payOnlineMoney_tv, "field 'tv_money'", TextView.class);
    target.radioYinlian = Utils.findRequiredViewAsType(source, R.id.radio_yinlian, "field 'radioYinlian'", RadioButton.class);
    target.radioWeiXin = Utils.findRequiredViewAsType(source, R.id.radio_weixin, "field 'radioWeiXin'", RadioButton.class);
    target.radioZiFuBao = Utils.findRequiredViewAsType(source, R.id.radio_zifubao, "field 'radioZiFuBao'", RadioButton.class);
    target.radioFenQi = Utils.findRequiredViewAsType(source, R.id.fenqi_radio_btn, "field 'radioFenQi'", RadioButton.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ShopPayOnlineActivity target = this.target;
    // A second unbind call throws, because the first one cleared the target reference before
    // releasing the fields.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.topbar = null;
    target.tv_num = null;
    target.tv_money = null;
    target.radioYinlian = null;
    target.radioWeiXin = null;
    target.radioZiFuBao = null;
    target.radioFenQi = null;
  }
}
