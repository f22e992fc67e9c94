/*
 * Runs the non-resident gas application as three fragment steps in main_content_fly, switched
 * through the IntListener callback onInt. Page one receives userIdMsg and the shared fjmState, and
 * page two is bound to the same fjmState. Page three gets a NonResident converted from fjmState on
 * each entry. Results that come back to this activity are forwarded to page two through
 * onPhotoResult. Back navigation steps down one page, and at page zero it finishes.
 */
package cn.gallemex.mcs.android.activity;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import butterknife.BindView;
import butterknife.ButterKnife;

import cn.gallemex.mcs.android.BaseWhiteActivity;
import cn.gallemex.mcs.android.R;
import cn.gallemex.mcs.android.bean.FJMStateBeen;
import cn.gallemex.mcs.android.bean.UserIDMsgBeen;
import cn.gallemex.mcs.android.fragment.ApplayFJMFragmentTwo;
import cn.gallemex.mcs.android.fragment.ApplayGasFeiFragmentFore;
import cn.gallemex.mcs.android.fragment.ApplayGasFeiFragmentOne;
import cn.gallemex.mcs.android.view.TitleBarView;

import app.callback.IntListener;

/**
 * 非居民用户新用气申请
 */
public class ApplyFJNewGasActivity extends BaseWhiteActivity implements IntListener {

    /** 标题栏 */
    @BindView(R.id.topBar)
    TitleBarView mTopBar;
    /*申请用气 1页*/
    private ApplayGasFeiFragmentOne oneFragment;
    /*全局对象商业部分id信息*/
    private UserIDMsgBeen userIdMsg;
    /*申请用气 2页*/
    private ApplayFJMFragmentTwo twoFragment;
    /*申请用气 3页*/
    private ApplayGasFeiFragmentFore foreFragment;
    /**
     * Set in onCreate and cleared in onDestroy; showFragment depends on it being non-null.
     */
    private FragmentManager fragmentManager;
    /**
     * Index 0..2 of the visible step. goBack reads it, and onResume reads it to show the page
     * again.
     */
    private int currentPage = 0;
    /**
     * The single form state shared by pages one and two and read by page three; onDestroy sets it
     * to null.
     */
    public FJMStateBeen fjmState;



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_apply_fjm);
        ButterKnife.bind(this);
        // Reads the Bundle that ApplyForGasFeiSelectActivity.openNewGasActivity puts under
        // "bundle", which holds a UserIDMsgBeen under "UserIDMsg".
        userIdMsg = (UserIDMsgBeen)getIntent().getBundleExtra("bundle").getSerializable("UserIDMsg");
        fragmentManager = getSupportFragmentManager();
        dropRestoredSteps(R.id.main_content_fly);
        mTopBar.leftButton.setOnClickListener(clickListener);
        fjmState=new FJMStateBeen();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        fragmentManager = null;
        oneFragment = null;
        foreFragment = null;
        twoFragment = null;
        fjmState=null;
    }

    public View.OnClickListener clickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            if (v.getId() == R.id.topbar_back_btn) {
                goBack();
            } else if (v.getId() == R.id.topBar_item_tv_left) {
                finish();
            }
        }
    };

    /**
     * 显示 第index个页面.
     */
    private void showFragment(int index) {
        // Hiding every existing fragment before showing one leaves only the requested step
        // visible.
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        hideFragments(transaction);
        switch (index) {
            case 0:
                if (oneFragment != null) {
                    transaction.show(oneFragment);
                } else {
                    oneFragment = new ApplayGasFeiFragmentOne();
                    oneFragment.setListener(this);
                    oneFragment.setBeans(userIdMsg,fjmState);
                    transaction.add(R.id.main_content_fly, oneFragment);
                }
                break;
            case 1:
                if (twoFragment != null) {
                    //如需刷新界面
                    twoFragment.refreshViews();
                    transaction.show(twoFragment);
                } else {
                    twoFragment = new ApplayFJMFragmentTwo();
                    // bindState passes this activity and fjmState, so page two writes into the
                    // same object that page one uses.
                    twoFragment.bindState(this,fjmState);
                    transaction.add(R.id.main_content_fly, twoFragment);
                }
                break;
            case 2:
                if (foreFragment != null) {
                    // The conversion is redone on every visit and not kept in a field, so edits
                    // made on earlier pages appear; fillViews redraws the existing fragment.
                    foreFragment.setNonResident(fjmState.toNonResident());
                    transaction.show(foreFragment);
                    foreFragment.fillViews();
                } else {
                    foreFragment = new ApplayGasFeiFragmentFore();
                    foreFragment.setListener(this);
                    foreFragment.setNonResident(fjmState.toNonResident());
                    transaction.add(R.id.main_content_fly, foreFragment);
                }
                break;
        }
        // Allows the commit after the state is saved without an exception, at the risk of losing
        // the switch if the activity is restored.
        transaction.commitAllowingStateLoss();
    }

    /**
     * 隐藏 Fragments.
     */
    private void hideFragments(FragmentTransaction transaction) {
        if (oneFragment != null) {
            transaction.hide(oneFragment);
        }
        if (twoFragment != null) {
            transaction.hide(twoFragment);
        }
        if (foreFragment != null) {
            transaction.hide(foreFragment);
        }
    }

    /**
     * The fragments call this to move between steps; it also hides the soft keyboard after each
     * switch.
     */
    @Override
    public void onInt(int i) {
        currentPage = i;
        showFragment(i);
        hindInput();
    }

    @Override
    public void hindInput() {
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(getWindow().getDecorView().getWindowToken(), 0);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 结果码为成功时
        if (resultCode == RESULT_OK) {
            ApplayFJMFragmentTwo currentfragment;
            Uri uri = null;
            switch (requestCode) {
                case 1:
                    currentfragment = twoFragment;
                    break;
                case 2:
                    currentfragment = twoFragment;
                    uri = data.getData();
                    break;
                default:
                    return;
            }
            // twoFragment is still null if page two was never opened, and the result is then
            // dropped.
            if (currentfragment != null)
                currentfragment.onPhotoResult(requestCode, uri);
        }
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        // The back key is consumed on key up and handled by goBack instead of closing the
        // activity.
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                goBack();
                return true;
        }
        return super.onKeyUp(keyCode, event);
    }

    @Override
    protected void onResume() {
        // The first resume shows page 0; returning from another activity, such as the one whose
        // result reaches onActivityResult, shows the current page again.
        super.onResume();
        onInt(currentPage);
    }

    /**
     * Each back moves one page down: 2 to 1, 1 to 0, and 0 or any unknown index finishes.
     */
    public void goBack() {
        switch (currentPage) {
            case 0:
                finish();
                break;
            case 1:
                onInt(0);
                break;
            case 2:
                onInt(1);
                break;
            default:
                finish();
                break;
        }

    }
}
