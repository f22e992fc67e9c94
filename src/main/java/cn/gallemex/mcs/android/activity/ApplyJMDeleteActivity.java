/*
 * Runs a five-step deletion wizard inside the R.id.fl_view container, where a step index from 0 to
 * 4 picks one fragment to show. Each step's fragment is created on its first visit and only shown
 * again after that, and every other step is hidden in the same transaction. onIndexSelected is the
 * entry point for changing steps, and back presses reach it through goBack. One JMStateBeen and
 * the UserIDMsgBeen from the launching intent are given to the step fragments by reference, so all
 * steps work on the same objects. Nothing is shown until onResume displays the current step, which
 * starts at 0.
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
import cn.gallemex.mcs.android.fragment.ApplayMoveFragmentOne;
import cn.gallemex.mcs.android.fragment.ApplyDeleteFragmentFive;
import cn.gallemex.mcs.android.fragment.ApplyDeleteFragmentFore;
import cn.gallemex.mcs.android.fragment.ApplyDeleteFragmentThree;
import cn.gallemex.mcs.android.fragment.ApplyDeleteFragmentTwo;
import cn.gallemex.mcs.android.view.TitleBarView;

import app.callback.IndexListener;

/**
 * Implements IndexListener so the activity, which is passed to its step fragments, can be told
 * which step to show. Clicks on the title bar's left icon go to onClick.
 */
public class ApplyJMDeleteActivity extends BaseWhiteActivity implements View.OnClickListener, IndexListener {

    /**
     * Row holding the four progress checkboxes; it is hidden on the last step.
     */
    @BindView(R.id.layout_Check)
    LinearLayout mLayout_Check;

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
     * One fragment per step, null until that step is first shown and reused after that, so their
     * views and input survive moving back and forth.
     */
    private ApplayMoveFragmentOne moveFragmentOne;
    private ApplyDeleteFragmentTwo deleteFragmentTwo;
    private ApplyDeleteFragmentThree deleteFragmentThree;
    private ApplyDeleteFragmentFore deleteFragmentFore;
    private ApplyDeleteFragmentFive deleteFragmentFive;

    /**
     * Set in innitView; showStep needs it to be non-null.
     */
    private FragmentManager fragmentManager;

    /**
     * Index of the step on screen. goBack reads it and onResume shows it again, so it must be
     * updated before each step change.
     */
    private int currentStep = 0;

    /**
     * A new instance for each activity, handed to steps 0, 1, 2, 3 and 4 as the same object.
     */
    private JMStateBeen jmState;
    /**
     * Read from the intent's "bundle" extra under the key "UserIDMsg" and passed only to steps 1
     * and 2.
     */
    private UserIDMsgBeen userIdMsg;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // When isProcessKilled is true, this returns before setContentView, so no layout, bindings
        // or state are set up.
        if (isProcessKilled()) {
            return;
        }
        setContentView(R.layout.activity_applay_move);
        // Must come after setContentView, because the bound views are looked up in the inflated
        // layout.
        ButterKnife.bind(this);
        innitView();
    }

    private void innitView() {
        fragmentManager = getSupportFragmentManager();
        // Called with the step container id before this activity adds any step fragment.
        dropRestoredSteps(R.id.fl_view);
        mTitleBar.ivRight.setVisibility(View.GONE);
        mTitleBar.ivLeft.setOnClickListener(this);
        mTitleBar.setTitle(getString(R.string.apply_delete));

        // The layout is shared with the move wizard; these two views are not used in this flow.
        findViewById(R.id.tv_applay_search).setVisibility(View.GONE);
        findViewById(R.id.move_down_bg).setVisibility(View.GONE);

        jmState = new JMStateBeen();
        Bundle bundle = getIntent().getBundleExtra("bundle");
        userIdMsg = (UserIDMsgBeen) bundle.getSerializable("UserIDMsg");
        if(userIdMsg == null){
            finish();
        }
    }

    /**
     * Builds a single transaction: hide every existing step, update the progress row, then show
     * the target step or add it if it does not exist yet. For example, going back to step 3 hides
     * steps 0 to 4, checks all four boxes, shows the existing fragment and calls checkGasChanged
     * on it.
     */
    private void showStep(int step) {
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        // Hiding comes first, so that only the target step is visible when the transaction is
        // committed.
        hideFragments(transaction);
        updateStepView(step);
        switch (step) {
            case 0:
                if (moveFragmentOne != null) {
                    transaction.show(moveFragmentOne);
                } else {
                    moveFragmentOne = new ApplayMoveFragmentOne();
                    // The move wizard builds this same fragment class with "4" where this one
                    // passes "2".
                    moveFragmentOne.setParams(jmState, "2");
                    moveFragmentOne.setStepController(this);
                    transaction.add(R.id.fl_view, moveFragmentOne);
                }
                break;
            case 1:
                if (deleteFragmentTwo != null) {
                    transaction.show(deleteFragmentTwo);
                } else {
                    deleteFragmentTwo = new ApplyDeleteFragmentTwo();
                    deleteFragmentTwo.setFlowData(this, jmState, userIdMsg);
                    transaction.add(R.id.fl_view, deleteFragmentTwo);
                }
                break;
            case 2:
                if (deleteFragmentThree != null) {
                    transaction.show(deleteFragmentThree);
                } else {
                    deleteFragmentThree = new ApplyDeleteFragmentThree();
                    deleteFragmentThree.setFlowData(this, jmState, userIdMsg);
                    transaction.add(R.id.fl_view, deleteFragmentThree);
                }
                break;
            case 3:
                if (deleteFragmentFore != null) {
                    transaction.show(deleteFragmentFore);
                    // Only a reused fragment gets this call; a new fragment receives just
                    // setStepData.
                    deleteFragmentFore.checkGasChanged();
                } else {
                    deleteFragmentFore = new ApplyDeleteFragmentFore();
                    deleteFragmentFore.setStepData(this, jmState);
                    transaction.add(R.id.fl_view, deleteFragmentFore);
                }
                break;
            case 4:
                if (deleteFragmentFive != null) {
                    transaction.show(deleteFragmentFive);
                    // Only on a revisit; a new fragment gets the state through setState instead.
                    deleteFragmentFive.fillData();
                } else {
                    deleteFragmentFive = new ApplyDeleteFragmentFive();
                    deleteFragmentFive.setState(jmState);
                    transaction.add(R.id.fl_view, deleteFragmentFive);
                }
                break;
        }
        // Does not throw if the activity state has already been saved, for example after a back
        // press late in the lifecycle, but the change can be lost if the activity is later
        // restored.
        transaction.commitAllowingStateLoss();
    }

    private void hideFragments(FragmentTransaction transaction) {
        if (moveFragmentOne != null) {
            transaction.hide(moveFragmentOne);
        }
        if (deleteFragmentTwo != null) {
            transaction.hide(deleteFragmentTwo);
        }
        if (deleteFragmentThree != null) {
            transaction.hide(deleteFragmentThree);
        }
        if (deleteFragmentFore != null) {
            transaction.hide(deleteFragmentFore);
        }
        if (deleteFragmentFive != null) {
            transaction.hide(deleteFragmentFive);
        }
    }

    /**
     * Example: step 2 checks boxes one to three and clears the fourth. There is no case for 4, so
     * the boxes keep their previous values, but the whole row is hidden.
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

    /**
     * Stores the index first so that goBack and onResume act on the new step, then calls hindInput
     * before changing fragments.
     */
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
                    if (deleteFragmentFore != null) {
                        deleteFragmentFore.onPhotoSelected(requestCode, null);
                    }
                    break;
                case 2:
                    Uri selectImgUri = data.getData();
                    if (deleteFragmentFore != null) {
                        deleteFragmentFore.onPhotoSelected(requestCode, selectImgUri);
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
     * Maps each step to the step before it; step 0 closes the activity.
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
                // 回退到第二步
                onIndexSelected(1);
                break;
            case 3:
                onIndexSelected(2);
                break;
            case 4:
                // When the state reports the same person, step 3 is skipped and the user goes from
                // 4 straight back to 2.
                if (jmState.isSamePersion()) {
                    onIndexSelected(2);
                } else {
                    onIndexSelected(3);
                }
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
            case 8:
                onIndexSelected(7);
                break;
        }
    }

    @Override
    protected void onDestroy() {
        moveFragmentOne = null;
        deleteFragmentTwo = null;
        deleteFragmentThree = null;
        deleteFragmentFore = null;
        deleteFragmentFive = null;
        super.onDestroy();
    }
}
