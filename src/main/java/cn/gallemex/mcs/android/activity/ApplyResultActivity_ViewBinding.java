/*
 * Connects the five @BindView fields of ApplyResultActivity to views found by id under source.
 * Each view must exist and have the given type, or the lookup fails with a message that names the
 * field. unbind clears them again.
 */
package cn.gallemex.mcs.android.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.gallemex.mcs.android.R;
import cn.gallemex.mcs.android.view.TitleBarView;

public class ApplyResultActivity_ViewBinding implements Unbinder {
  private ApplyResultActivity target;

  @UiThread
  public ApplyResultActivity_ViewBinding(ApplyResultActivity target, View source) {
    this.target = target;

    target.mImage = Utils.findRequiredViewAsType(source, R.id.image, "field 'mImage'", ImageView.class);
    target.mTitleBar = Utils.findRequiredViewAsType(source, R.id.title_bar, "field 'mTitleBar'", TitleBarView.class);
    target.mResult = Utils.findRequiredViewAsType(source, R.id.tv_result, "field 'mResult'", TextView.class);
    target.mTextHint = Utils.findRequiredViewAsType(source, R.id.mTextHint, "field 'mTextHint'", TextView.class);
    target.mBtn = Utils.findRequiredViewAsType(source, R.id.btn, "field 'mBtn'", Button.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ApplyResultActivity target = this.target;
    // target is cleared before the fields are nulled, so any second unbind throws instead of
    // running twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mImage = null;
    target.mTitleBar = null;
    target.mResult = null;
    target.mTextHint = null;
    target.mBtn = null;
  }
}
