/*
 * Runs a five-step move wizard inside the R.id.fl_view container, where a step index from 0 to 4
 * picks one fragment to show. Each step's fragment is created on its first visit and only shown
 * again after that, and every other step is hidden in the same transaction. onIndexSelected is the
 * entry point for changing steps, and back presses reach it through goBack. One JMStateBeen and
 * the UserIDMsgBeen from the intent are handed to the step fragments by reference, so all steps
 * share them. onResume displays the current step, which starts at 0.
 */
package cn.gallemex.mcs.android.activity;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.KeyEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.LinearLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import cn.gallemex.mcs.android.BaseWhiteActivity;
import cn.gallemex.mcs.android.R;
import cn.gallemex.mcs.android.bean.JMStateBeen;
import cn.gallemex.mcs.android.bean.UserIDMsgBeen;
import cn.gallemex.mcs.android.fragment.ApplayMoveFragmentFive;
import cn.gallemex.mcs.android.fragment.ApplayMoveFragmentFore;
import cn.gallemex.mcs.android.fragment.ApplayMoveFragmentOne;
import cn.gallemex.mcs.android.fragment.ApplayMoveFragmentThree;
import cn.gallemex.mcs.android.fragment.ApplayMoveFragmentTwo;
import cn.gallemex.mcs.android.view.TitleBarView;

import app.callback.IndexListener;

/**
 * Passes itself to step fragments and implements IndexListener so a step index can be selected;
 * clicks on the title bar's left icon reach onClick.
 */
public class ApplyJMMoveActivity extends BaseWhiteActivity implements View.OnClickListener, IndexListener {

    /**
     * Progress markers: on step n, the first n + 1 boxes are checked.
     */
    @BindView(R.id.cb_meter_check_one)
    CheckBox mCheckBoxOne;
    @BindView(R.id.cb_meter_check_two)
    CheckBox mCheckBoxTwo;
    @BindView(R.id.cb_meter_check_three)
    CheckBox mCheckBoxThree;
    @BindView(R.id.cb_meter_check_fore)
    CheckBox mCheckBoxFore;

    @BindView(R.id.title_bar)
    TitleBarView mTitleBar;

    /**
     * Row holding the four checkboxes; it is hidden on step 4.
     */
    @BindView(R.id.layout_Check)
    LinearLayout mLayout_Check;

    /**
     * One fragment per step, null until that step is first shown and reused after that, so input
     * made in a step is kept when the user returns to it.
     */
    private ApplayMoveFragmentOne moveFragmentOne;
    private ApplayMoveFragmentTwo moveFragmentTwo;
    private ApplayMoveFragmentThree moveFragmentThree;
    private ApplayMoveFragmentFore moveFragmentFore;
    private ApplayMoveFragmentFive moveFragmentFive;

    private FragmentManager fragmentManager;

    /**
     * Index of the visible step, read by goBack and shown again by onResume.
     */
    private int currentStep = 0;

    /**
     * Created for each activity instance and passed as the same object to all five steps.
     */
    private JMStateBeen jmState;
    /**
     * Read from the intent's "bundle" extra under the key "UserIDMsg" and given to steps 1 and 2.
     */
    private UserIDMsgBeen userIdMsg;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // When isProcessKilled is true, this returns before any layout, binding or state is set
        // up.
        if (isProcessKilled()) {
            return;
        }
        setContentView(R.layout.activity_applay_move);
        // Binding needs the views from setContentView, so it must follow it.
        ButterKnife.bind(this);
        innitView();
    }

    private void innitView() {
        // Views from the shared layout that this flow does not use.
        findViewById(R.id.tv_applay_search).setVisibility(View.GONE);
        findViewById(R.id.move_down_bg).setVisibility(View.GONE);

        fragmentManager = getSupportFragmentManager();
        // Called with the container id before any step fragment is added here.
        dropRestoredSteps(R.id.fl_view);
        mTitleBar.ivRight.setVisibility(View.GONE);
        mTitleBar.ivLeft.setOnClickListener(this);
        mTitleBar.setTitle(getString(R.string.move_apply));

        jmState = new JMStateBeen();
        Bundle bundle = getIntent().getBundleExtra("bundle");
        userIdMsg = (UserIDMsgBeen) bundle.getSerializable("UserIDMsg");
        if(userIdMsg == null){
            finish();
        }
    }

    /**
     * Hides every existing step, updates the progress row, then shows the target step or creates
     * and adds it, all in one transaction. For example, a second visit to step 4 hides the others,
     * hides the checkbox row, shows the fragment and calls bindData.
     */
    private void showStep(int step) {
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        hideFragments(transaction);
        updateStepView(step);
        switch (step) {
            case 0:
                if (moveFragmentOne != null) {
                    transaction.show(moveFragmentOne);
                } else {
                    moveFragmentOne = new ApplayMoveFragmentOne();
                    // The deletion wizard uses this same fragment class with "2" instead of "4".
                    moveFragmentOne.setParams(jmState, "4");
                    moveFragmentOne.setStepController(this);
                    transaction.add(R.id.fl_view, moveFragmentOne);
                }
                break;
            case 1:
                if (moveFragmentTwo != null) {
                    transaction.show(moveFragmentTwo);
                } else {
                    moveFragmentTwo = new ApplayMoveFragmentTwo();
                    moveFragmentTwo.setData(this, jmState, userIdMsg);
                    transaction.add(R.id.fl_view, moveFragmentTwo);
                }
                break;
            case 2:
                if (moveFragmentThree != null) {
                    transaction.show(moveFragmentThree);
                } else {
                    moveFragmentThree = new ApplayMoveFragmentThree();
                    moveFragmentThree.setParams(this, jmState, userIdMsg);
                    transaction.add(R.id.fl_view, moveFragmentThree);
                }
                break;
            case 3:
                if (moveFragmentFore != null) {
                    transaction.show(moveFragmentFore);
                    // Runs only when the fragment already exists; a new one gets its data through
                    // setStepAndState.
                    moveFragmentFore.refreshView();
                } else {
                    moveFragmentFore = new ApplayMoveFragmentFore();
                    moveFragmentFore.setStepAndState(this, jmState);
                    transaction.add(R.id.fl_view, moveFragmentFore);
                }
                break;
            case 4:
                if (moveFragmentFive != null) {
                    transaction.show(moveFragmentFive);
                    // Only on a revisit; on the first visit setStateBean supplies the state.
                    moveFragmentFive.bindData();
                } else {
                    moveFragmentFive = new ApplayMoveFragmentFive();
                    moveFragmentFive.setStateBean(jmState);
                    transaction.add(R.id.fl_view, moveFragmentFive);
                }
                break;
        }
        // Tolerates a commit after the state has been saved, at the cost of the change possibly
        // being lost on restore.
        transaction.commitAllowingStateLoss();
    }

    private void hideFragments(FragmentTransaction transaction) {
        if (moveFragmentOne != null) {
            transaction.hide(moveFragmentOne);
        }
        if (moveFragmentTwo != null) {
            transaction.hide(moveFragmentTwo);
        }
        if (moveFragmentThree != null) {
            transaction.hide(moveFragmentThree);
        }
        if (moveFragmentFore != null) {
            transaction.hide(moveFragmentFore);
        }
        if (moveFragmentFive != null) {
            transaction.hide(moveFragmentFive);
        }
    }

    /**
     * Example: step 1 checks the first two boxes. Step 4 has no case, so the boxes are left as
     * they were while the row is hidden.
     */
    private void updateStepView(int step) {
        switch (step) {
            case 0:
                setCheckStates(true, false, false, false);
                break;
            case 1:
                setCheckStates(true, true, false, false);
                break;
            case 2:
                setCheckStates(true, true, true, false);
                break;
            case 3:
                setCheckStates(true, true, true, true);
                break;
        }
        mLayout_Check.setVisibility(step == 4 ? View.GONE : View.VISIBLE);
    }

    private void setCheckStates(boolean one, boolean two, boolean three, boolean four) {
        mCheckBoxOne.setChecked(one);
        mCheckBoxTwo.setChecked(two);
        mCheckBoxThree.setChecked(three);
        mCheckBoxFore.setChecked(four);
    }

    @Override
    public void onIndexSelected(int index) {
        currentStep = index;
        hindInput();
        showStep(index);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK) {
            // request 1 passes no data, request 2 passes the returned Uri
            switch (requestCode) {
                case 1:
                    if (moveFragmentFore != null) {
                        moveFragmentFore.onPhotoSelected(requestCode, null);
                    }
                    break;
                case 2:
                    Uri selectImgUri = data.getData();
                    if (moveFragmentFore != null) {
                        moveFragmentFore.onPhotoSelected(requestCode, selectImgUri);
                    }
                    break;
            }
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.topbar_back_btn:
                goBack();
                break;
        }
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            goBack();
            return true;
        }
        return super.onKeyUp(keyCode, event);
    }

    @Override
    protected void onResume() {
        super.onResume();
        onIndexSelected(currentStep);
    }

    /**
     * Goes back one step at a time, 4 to 3 to 2 to 1 to 0, and finishes at step 0. Unlike the
     * deletion wizard, step 4 always returns to 3.
     */
    public void goBack() {
        switch (currentStep) {
            case 0:
                finish();
                break;
            case 1:
                onIndexSelected(0);
                break;
            case 2:
                // 退到第二步
                onIndexSelected(1);
                break;
            case 3:
                onIndexSelected(2);
                break;
            case 4:
                onIndexSelected(3);
                break;
            case 5:
                onIndexSelected(4);
                break;
            case 6:
                onIndexSelected(5);
                break;
            case 7:
                onIndexSelected(6);
                break;
        }
    }

    @Override
    protected void onDestroy() {
        moveFragmentOne = null;
        moveFragmentTwo = null;
        moveFragmentThree = null;
        moveFragmentFore = null;
        moveFragmentFive = null;
        super.onDestroy();
    }

}
