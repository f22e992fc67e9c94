/*
 * Connects ReadingMeterActivity's annotated fields and click methods to views in its inflated
 * layout, and undoes that in unbind. The constructor looks up each required view by id and casts
 * it to the field's declared type. It wires the photo and manual buttons with debouncing listeners
 * that forward to onPhotoRecongnition and onClickedManualdial. The two button views are kept in
 * fields so unbind can detach their listeners. unbind may run once, and clears every field the
 * constructor set.
 */
package cn.gallemex.mcs.android.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.gallemex.mcs.android.R;
import cn.gallemex.mcs.android.pager.MyViewPager;
import cn.gallemex.mcs.android.view.TitleBarView;

public class ReadingMeterActivity_ViewBinding implements Unbinder {
  /**
   * Held until unbind; null marks the bindings as cleared.
   */
  private ReadingMeterActivity target;

  private View photoRecognitionView;

  private View manualButtonView;

  @UiThread
  public ReadingMeterActivity_ViewBinding(final ReadingMeterActivity target, View source) {
    this.target = target;

    View view;
    // Each lookup names its field in the error text that Utils uses when the id is missing or the
    // view has another type.
    target.mTopBar = Utils.findRequiredViewAsType(source, R.id.topBar, "field 'mTopBar'", TitleBarView.class);
    target.pager = Utils.findRequiredViewAsType(source, R.id.pager, "field 'pager'", MyViewPager.class);
    target.group = Utils.findRequiredViewAsType(source, R.id.group, "field 'group'", RadioGroup.class);
    target.mReadOne = Utils.findRequiredViewAsType(source, R.id.item1, "field 'mReadOne'", TextView.class);
    target.mReadTwo = Utils.findRequiredViewAsType(source, R.id.item2, "field 'mReadTwo'", TextView.class);
    target.mReadThree = Utils.findRequiredViewAsType(source, R.id.item3, "field 'mReadThree'", TextView.class);
    target.mReadFour = Utils.findRequiredViewAsType(source, R.id.item4, "field 'mReadFour'", TextView.class);
    target.mReadFive = Utils.findRequiredViewAsType(source, R.id.item5, "field 'mReadFive'", TextView.class);
    target.mReadSix = Utils.findRequiredViewAsType(source, R.id.item6, "field 'mReadSix'", TextView.class);
    target.layout_no_reader = Utils.findRequiredViewAsType(source, R.id.layout_no_reader, "field 'layout_no_reader'", LinearLayout.class);
    target.layout_readed = Utils.findRequiredViewAsType(source, R.id.layout_readed, "field 'layout_readed'", LinearLayout.class);
    target.mRead_status = Utils.findRequiredViewAsType(source, R.id.read_status, "field 'mRead_status'", ImageView.class);
    target.mFriendlyTipContent = Utils.findRequiredViewAsType(source, R.id.friendly_tip_content, "field 'mFriendlyTipContent'", TextView.class);
    target.mTipTitle = Utils.findRequiredViewAsType(source, R.id.reading_tips, "field 'mTipTitle'", TextView.class);
    view = Utils.findRequiredView(source, R.id.photo_recognition, "method 'onPhotoRecongnition'");
    photoRecognitionView = view;
    // DebouncingOnClickListener filters rapid repeat clicks, so a double tap does not ask for
    // permissions twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onPhotoRecongnition(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.manual_button, "method 'onClickedManualdial'");
    manualButtonView = view;
    // The manual button opens the input dialog through onClickedManualdial, wrapped in the same
    // debouncing.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClickedManualdial(v);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    ReadingMeterActivity target = this.target;
    // A second unbind throws instead of clearing fields a second time.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTopBar = null;
    target.pager = null;
    target.group = null;
    target.mReadOne = null;
    target.mReadTwo = null;
    target.mReadThree = null;
    target.mReadFour = null;
    target.mReadFive = null;
    target.mReadSix = null;
    target.layout_no_reader = null;
    target.layout_readed = null;
    target.mRead_status = null;
    target.mFriendlyTipContent = null;
    target.mTipTitle = null;

    // Listeners are removed so the button views no longer hold the activity.
    photoRecognitionView.setOnClickListener(null);
    photoRecognitionView = null;
    manualButtonView.setOnClickListener(null);
    manualButtonView = null;
  }
}
