/*
 * Connects a PersonalAccountActivity to its views for ButterKnife. The constructor resolves each
 * view by resource ID under the root and writes it into the activity's fields, and unbind() clears
 * them again. The fields must be bound before the activity uses them, and unbind() can run only
 * once.
 */
package cn.gallemex.mcs.android.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.gallemex.mcs.android.R;
import cn.gallemex.mcs.android.view.CircleImageView;
import cn.gallemex.mcs.android.view.TitleBarView;

public class PersonalAccountActivity_ViewBinding implements Unbinder {
  /**
   * Non-null from construction until unbind(); it also serves as the released flag.
   */
  private PersonalAccountActivity target;

  @UiThread
  public PersonalAccountActivity_ViewBinding(PersonalAccountActivity target, View source) {
    this.target = target;

    // Every lookup is required and cast-checked; a missing or mismatched view fails binding, with
    // the quoted text naming the field.
    target.mTopBar = Utils.findRequiredViewAsType(source, R.id.title_bar_usr, "field 'mTopBar'", TitleBarView.class);
    target.mHeadImage = Utils.findRequiredViewAsType(source, R.id.iv_headimg, "field 'mHeadImage'", CircleImageView.class);
    target.mUsrMobile = Utils.findRequiredViewAsType(source, R.id.tv_usr_mobile, "field 'mUsrMobile'", TextView.class);
    target.mUsername = Utils.findRequiredViewAsType(source, R.id.tv_usdel_username, "field 'mUsername'", TextView.class);
    target.mNickName = Utils.findRequiredViewAsType(source, R.id.rl_more_option, "field 'mNickName'", RelativeLayout.class);
    target.mUpdatePwd = Utils.findRequiredViewAsType(source, R.id.rl_usr_change_pwd, "field 'mUpdatePwd'", RelativeLayout.class);
    target.mExit = Utils.findRequiredViewAsType(source, R.id.rl_exit, "field 'mExit'", RelativeLayout.class);
    target.cancle = Utils.findRequiredViewAsType(source, R.id.cancle, "field 'cancle'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    PersonalAccountActivity target = this.target;
    // A second call throws, since the first already cleared the target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Each bound view reference in the activity is set back to null.
    target.mTopBar = null;
    target.mHeadImage = null;
    target.mUsrMobile = null;
    target.mUsername = null;
    target.mNickName = null;
    target.mUpdatePwd = null;
    target.mExit = null;
    target.cancle = null;
  }
}
