/*
 * Runs a multi-step transfer application as one screen. Each step is a fragment in a single
 * container, and one step is visible at a time. A step fragment is created on first visit and
 * hidden or reshown afterwards, so the fragments keep their state between steps. All of them share
 * one JMStateBeen, and some also get the passed UserIDMsgBeen. Every move between steps goes
 * through onIndexSelected, which records the step, hides the keyboard via hindInput and rebuilds
 * the transaction. onResume and the fragments (via IndexListener) move forward, while back
 * navigation steps backwards one at a time. A row of check boxes shows progress through the early
 * steps.
 */
package cn.gallemex.mcs.android.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.KeyEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.LinearLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import app.callback.IndexListener;

import cn.gallemex.mcs.android.BaseWhiteActivity;
import cn.gallemex.mcs.android.R;
import cn.gallemex.mcs.android.bean.JMStateBeen;
import cn.gallemex.mcs.android.bean.UserIDMsgBeen;
import cn.gallemex.mcs.android.fragment.ApplayMoveFragmentOne;
import cn.gallemex.mcs.android.fragment.ApplayTransFragmentFive;
import cn.gallemex.mcs.android.fragment.ApplayTransFragmentFore;
import cn.gallemex.mcs.android.fragment.ApplayTransFragmentSeven;
import cn.gallemex.mcs.android.fragment.ApplayTransFragmentSix;
import cn.gallemex.mcs.android.fragment.ApplayTransFragmentThree;
import cn.gallemex.mcs.android.fragment.ApplayTransFragmentThree2;
import cn.gallemex.mcs.android.fragment.ApplayTransFragmentThree3;
import cn.gallemex.mcs.android.fragment.ApplyTransferFragmentConfirm;
import cn.gallemex.mcs.android.view.TitleBarView;

public class ApplyJMTransferActivity extends BaseWhiteActivity implements View.OnClickListener, IndexListener {

    @BindView(R.id.titleBar)
    TitleBarView mTitleBar;
    @BindView(R.id.checkBoxOne)
    CheckBox mCheckBoxOne;
    @BindView(R.id.checkBoxTwo)
    CheckBox mCheckBoxTwo;
    @BindView(R.id.checkBoxThree)
    CheckBox mCheckBoxThree;
    @BindView(R.id.checkBoxFore)
    CheckBox mCheckBoxFore;
    @BindView(R.id.checkBoxFive)
    CheckBox mCheckBoxFive;
    @BindView(R.id.layout_checkstate)
    LinearLayout mLayout_Check;

    /**
     * Shared form state created once in innitView and handed to every step fragment, so data
     * entered in one step is visible to later ones.
     */
    private JMStateBeen jmState;
    private FragmentManager fragmentManager;
    /**
     * Index of the step on screen, from 0 to 8; onResume reshows it, and goBack derives the
     * previous step from it.
     */
    private int currentStep = 0;
    private UserIDMsgBeen userIdMsg;
    /**
     * Each step fragment field stays null until its step is first shown; showFragment and
     * hideAllFragments rely on null meaning "never added".
     */
    private ApplayMoveFragmentOne moveFragmentOne;
    private ApplyTransferFragmentConfirm confirmFragment;
    private ApplayTransFragmentThree threeFragment;
    private ApplayTransFragmentThree2 threeFragment2;
    private ApplayTransFragmentThree3 threeFragment3;
    private ApplayTransFragmentFore foreFragment;
    private ApplayTransFragmentFive fiveFragment;
    private ApplayTransFragmentSix sixFragment;
    private ApplayTransFragmentSeven sevenFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // When the base class reports isProcessKilled, layout and binding are skipped, so no views
        // or state fields are set up in that case.
        if (isProcessKilled()) {
            return;
        }
        setContentView(R.layout.activity_apply_jm);
        ButterKnife.bind(this);
        this.innitView();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reshowing the current step on every resume covers the first display (step 0 is created
        // here) and also refreshes a revisited fragment. For example, returning from a photo pick
        // at step 5 reruns refreshView after onActivityResult has delivered the result.
        onIndexSelected(currentStep);
    }

    /**
     * fragmentManager must be assigned here before onResume calls showFragment, which uses it
     * unguarded.
     */
    private void innitView() {
        fragmentManager = getSupportFragmentManager();
        dropRestoredSteps(R.id.updateApply_content);
        mTitleBar.rightView.setVisibility(View.GONE);
        mTitleBar.backView.setOnClickListener(this);
        mTitleBar.setTitle(getString(R.string.jmTransfer));

        jmState = new JMStateBeen();
        Bundle bundle = getIntent().getBundleExtra("bundle");
        // The caller must pass a "bundle" extra holding a serialized UserIDMsgBeen under
        // "UserIDMsg"; without a UserIDMsgBeen the activity finishes.
        userIdMsg = (UserIDMsgBeen) bundle.getSerializable("UserIDMsg");
        if (userIdMsg == null) {
            this.finish();
        }
    }

    /**
     * Builds one transaction that hides every existing step, then either adds the requested step's
     * new fragment or shows the existing one. It commits once at the end, so the switch appears as
     * a single change.
     */
    private void showFragment(int index) {
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        this.hideAllFragments(transaction);
        updateCheckBoxes(index);

        // Fragments receive their dependencies only on creation. Revisits call a per-fragment
        // refresh method instead (loadCustomerInfo, refreshView, updateViewsByCompany,
        // sendDataToPage, fillForm) so they pick up jmState changes made by other steps; steps 0,
        // 2, 3 and 4 are just reshown. An index outside 0 to 8 adds nothing, leaving every step
        // hidden.
        switch (index) {
            case 0:
                if (moveFragmentOne == null) {
                    moveFragmentOne = new ApplayMoveFragmentOne();
                    // Step 0 takes its parameters through setParams with the fixed code "3" and
                    // gets this activity as its step controller so it can advance the flow.
                    moveFragmentOne.setParams(jmState, "3");
                    moveFragmentOne.setStepController(this);

                    transaction.add(R.id.updateApply_content, moveFragmentOne);
                } else {
                    transaction.show(moveFragmentOne);
                }
                break;
            case 1:
                if (confirmFragment == null) {
                    confirmFragment = new ApplyTransferFragmentConfirm();
                    confirmFragment.setup(ApplyJMTransferActivity.this, jmState, userIdMsg);
                    transaction.add(R.id.updateApply_content, confirmFragment);
                } else {
                    transaction.show(confirmFragment);
                    confirmFragment.loadCustomerInfo();
                }
                break;
            case 2:
                if (threeFragment == null) {
                    threeFragment = new ApplayTransFragmentThree();
                    threeFragment.bindData(ApplyJMTransferActivity.this, jmState, userIdMsg);
                    transaction.add(R.id.updateApply_content, threeFragment);
                } else {
                    transaction.show(threeFragment);
                }
                break;
            case 3:
                if (threeFragment2 == null) {
                    threeFragment2 = new ApplayTransFragmentThree2();
                    threeFragment2.bindData(ApplyJMTransferActivity.this, jmState, userIdMsg);
                    transaction.add(R.id.updateApply_content, threeFragment2);
                } else {
                    transaction.show(threeFragment2);
                }
                break;
            case 4:
                if (threeFragment3 == null) {
                    threeFragment3 = new ApplayTransFragmentThree3();
                    threeFragment3.bindData(ApplyJMTransferActivity.this, jmState, userIdMsg);
                    transaction.add(R.id.updateApply_content, threeFragment3);
                } else {
                    transaction.show(threeFragment3);
                }
                break;
            case 5:
                if (foreFragment == null) {
                    foreFragment = new ApplayTransFragmentFore();
                    foreFragment.setData(ApplyJMTransferActivity.this, jmState);
                    transaction.add(R.id.updateApply_content, foreFragment);
                } else {
                    transaction.show(foreFragment);
                    foreFragment.refreshView();
                }
                break;
            case 6:
                if (fiveFragment == null) {
                    fiveFragment = new ApplayTransFragmentFive();
                    fiveFragment.setData(ApplyJMTransferActivity.this, jmState);
                    transaction.add(R.id.updateApply_content, fiveFragment);
                } else {
                    transaction.show(fiveFragment);
                    fiveFragment.updateViewsByCompany();
                }
                break;
            case 7:
                if (sixFragment == null) {
                    sixFragment = new ApplayTransFragmentSix();
                    sixFragment.bindData(ApplyJMTransferActivity.this, jmState);
                    transaction.add(R.id.updateApply_content, sixFragment);
                } else {
                    transaction.show(sixFragment);
                    sixFragment.sendDataToPage();
                }
                break;
            case 8:
                if (sevenFragment == null) {
                    sevenFragment = new ApplayTransFragmentSeven();
                    sevenFragment.setStateBean(jmState);
                    transaction.add(R.id.updateApply_content, sevenFragment);
                } else {
                    transaction.show(sevenFragment);
                    sevenFragment.fillForm();
                }
                break;
        }
        // commitAllowingStateLoss lets a step change happen even after the activity state has been
        // saved, instead of throwing; such a change may not be restored.
        transaction.commitAllowingStateLoss();
    }

    private void hideAllFragments(FragmentTransaction transaction) {
        if (moveFragmentOne != null) {
            transaction.hide(moveFragmentOne);
        }
        if (confirmFragment != null) {
            transaction.hide(confirmFragment);
        }
        if (threeFragment != null) {
            transaction.hide(threeFragment);
        }
        if (threeFragment2 != null) {
            transaction.hide(threeFragment2);
        }
        if (threeFragment3 != null) {
            transaction.hide(threeFragment3);
        }
        if (foreFragment != null) {
            transaction.hide(foreFragment);
        }
        if (fiveFragment != null) {
            transaction.hide(fiveFragment);
        }
        if (sixFragment != null) {
            transaction.hide(sixFragment);
        }
        if (sevenFragment != null) {
            transaction.hide(sevenFragment);
        }
    }

    /**
     * Checks boxes cumulatively by progress. For example, index 3 checks the first three and
     * clears the last two, and index 6 checks all five. Indexes 7 and 8 match no case, so the
     * boxes keep their previous states, but the whole row is hidden below.
     */
    private void updateCheckBoxes(int index) {
        switch (index) {
            case 0:
                setCheckBoxes(true, false, false, false, false);
                break;
            case 1:
                setCheckBoxes(true, true, false, false, false);
                break;
            case 2:
            case 3:
            case 4:
                setCheckBoxes(true, true, true, false, false);
                break;
            case 5:
                setCheckBoxes(true, true, true, true, false);
                break;
            case 6:
                setCheckBoxes(true, true, true, true, true);
                break;
        }

        // Any index other than 7 or 8 makes the row visible, including values the switch above
        // ignores.
        if (index == 7 || index == 8) {
            mLayout_Check.setVisibility(View.GONE);
        } else {
            mLayout_Check.setVisibility(View.VISIBLE);
        }
    }

    private void setCheckBoxes(boolean one, boolean two, boolean three, boolean fore, boolean five) {
        mCheckBoxOne.setChecked(one);
        mCheckBoxTwo.setChecked(two);
        mCheckBoxThree.setChecked(three);
        mCheckBoxFore.setChecked(fore);
        mCheckBoxFive.setChecked(five);
    }

    /**
     * Single entry point for changing steps, used by onResume, goBack and the step fragments
     * through IndexListener. currentStep is updated before the transaction so a later resume or
     * back press starts from the new step.
     */
    @Override
    public void onIndexSelected(int step) {
        this.currentStep = step;
        hindInput();
        showFragment(step);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only successful results are handled. Request code 1 hands the fragment no Uri, and code
        // 2 passes the returned Uri. A result is dropped if the step-5 fragment has not been
        // created.
        if (resultCode != RESULT_OK) {
            return;
        }
        switch (requestCode) {
            case 1:
                if (foreFragment != null)
                    foreFragment.handlePhotoResult(requestCode, null);
                break;
            case 2:
                if (foreFragment != null)
                    foreFragment.handlePhotoResult(requestCode, data.getData());
                break;
        }
    }

    @Override
    public void onClick(View v) {
        // Only the title bar's back button is handled here; other views with this listener fall
        // through.
        switch (v.getId()) {
            case R.id.topbar_back_btn:
                this.goBack();
                break;
        }
    }

    /**
     * Drops the fragment references before the base teardown; the fragments themselves belong to
     * the fragment manager.
     */
    @Override
    protected void onDestroy() {
        moveFragmentOne = null;
        confirmFragment = null;
        threeFragment = null;
        threeFragment2 = null;
        threeFragment3 = null;
        foreFragment = null;
        fiveFragment = null;
        sixFragment = null;
        sevenFragment = null;
        super.onDestroy();
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        // Back is handled on key release and returns true before reaching super.onKeyUp, so the
        // default back behaviour (finishing the activity) does not also run.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            this.goBack();

            return true;
        }

        return super.onKeyUp(keyCode, event);
    }

    /**
     * Back from step 0 closes the activity; from any later step it shows the previous one. For
     * example, step 5 goes to 4, which reshows the third step-three fragment. A currentStep
     * outside 0 to 8 does nothing.
     */
    public void goBack() {
        if (currentStep == 0) {
            this.finish();
            return;
        }

        // every later step goes back to the step before it
        if (currentStep >= 1 && currentStep <= 8) {
            onIndexSelected(currentStep - 1);
        }
    }

}
