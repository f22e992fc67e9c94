/*
 * Runs a three-step application form in which each step is a fragment placed in one container,
 * main_content_fly. A fragment reports the next index through the IntListener callback onInt.
 * onInt records currentPage, hides every fragment that already exists and shows or lazily adds the
 * requested one, then hides the keyboard. Page one is given the single fjmState object. On each
 * entry to page three, that state is converted into a fresh NonResident. The back button and the
 * back key step down one page, and at page zero they finish.
 */
package cn.gallemex.mcs.android.activity;

import android.content.Context;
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
import cn.gallemex.mcs.android.bean.NonResident;
import cn.gallemex.mcs.android.bean.UserIDMsgBeen;
import cn.gallemex.mcs.android.fragment.ApplayGasFeiFragmentFore;
import cn.gallemex.mcs.android.fragment.ApplayGasFeiFragmentOne;
import cn.gallemex.mcs.android.fragment.ApplayGasFeiFragmentTable;
import cn.gallemex.mcs.android.view.TitleBarView;

import app.callback.IntListener;

/**
 * 非居民用户新用气申请
 */
public class ApplyFJMGasAccessActivity extends BaseWhiteActivity implements IntListener {

    /** 标题栏 */
    @BindView(R.id.topBar)
    TitleBarView mTopBar;
    /* 申请用气 1页 */
    private ApplayGasFeiFragmentOne oneFragment;
    /* 申请用气 2页 */
    private ApplayGasFeiFragmentTable tableFragment;
    /* 申请用气 3页 */
    private ApplayGasFeiFragmentFore foreFragment;
    /**
     * It is obtained in onCreate and used by showFragment; onDestroy sets it to null, so
     * showFragment must not run after destruction.
     */
    private FragmentManager fragmentManager;
    /**
     * Index of the visible step, from 0 to 2. It is read by goBack, and by onResume to show the
     * right page again.
     */
    private int currentPage = 0;
    //保存所有的用户信息
    public NonResident nonResident;
    private UserIDMsgBeen userIdMsg;
    /**
     * The one state object handed to page one; because it is shared, edits made there are seen
     * when page three converts it.
     */
    private FJMStateBeen fjmState;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_apply_fjm);
        ButterKnife.bind(this);

        fragmentManager = getSupportFragmentManager();
        dropRestoredSteps(R.id.main_content_fly);
        mTopBar.leftButton.setOnClickListener(clickListener);
        //保存所有的用户信息
        nonResident = new NonResident();
        // The caller must supply a Bundle under the extra "bundle" that holds a UserIDMsgBeen
        // under "UserIDMsg"; it is handed to page one.
        userIdMsg = (UserIDMsgBeen) getIntent().getBundleExtra("bundle").getSerializable("UserIDMsg");
        fjmState = new FJMStateBeen();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        fragmentManager = null;
        oneFragment = null;
        foreFragment = null;
        tableFragment = null;
        nonResident = null;
    }

    /**
     * Only mTopBar.leftButton is given this listener here. Its back id steps back one page, while
     * the other id closes the whole form at once.
     */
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
        // Every existing fragment is hidden first, so exactly one step is visible after the
        // commit.
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        hideFragments(transaction);
        switch (index) {
            case 0:
                if (oneFragment != null) {
                    transaction.show(oneFragment);
                } else {
                    // Created only on the first visit; later visits show the same instance, so
                    // what the user entered there is kept.
                    oneFragment = new ApplayGasFeiFragmentOne();
                    oneFragment.setListener(this);
                    oneFragment.setBeans(userIdMsg, fjmState);
                    transaction.add(R.id.main_content_fly, oneFragment);
                }
                break;
            case 1:
                if (tableFragment != null) {
                    transaction.show(tableFragment);
                } else {
                    tableFragment = new ApplayGasFeiFragmentTable();
                    tableFragment.setListener(this);
                    transaction.add(R.id.main_content_fly, tableFragment);
                }
                break;
            case 2:
                // Converting on every entry means that after going back and editing page one, page
                // three reflects the change; fillViews is called so an already created fragment
                // redraws with the new object.
                nonResident = fjmState.toNonResident();
                if (foreFragment != null) {
                    foreFragment.setNonResident(nonResident);
                    transaction.show(foreFragment);
                    foreFragment.fillViews();
                } else {
                    foreFragment = new ApplayGasFeiFragmentFore();
                    foreFragment.setListener(this);
                    foreFragment.setNonResident(nonResident);
                    transaction.add(R.id.main_content_fly, foreFragment);
                }
                break;
        }
        // commitAllowingStateLoss does not throw when the state has already been saved, but in
        // that case the page switch may be lost on restore.
        transaction.commitAllowingStateLoss();
    }

    /**
     * 隐藏 Fragments.
     */
    private void hideFragments(FragmentTransaction transaction) {
        if (oneFragment != null) {
            transaction.hide(oneFragment);
        }
        if (tableFragment != null) {
            transaction.hide(tableFragment);
        }
        if (foreFragment != null) {
            transaction.hide(foreFragment);
        }
    }

    /**
     * Called by the fragments and by onResume and goBack. An index outside 0..2 hides all pages
     * and shows none, yet it is still stored in currentPage.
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
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        // The back key is consumed on key up and routed through goBack, so the system back never
        // closes the form directly.
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                goBack();
                return true;
        }
        return super.onKeyUp(keyCode, event);
    }

    @Override
    protected void onResume() {
        super.onResume();
        onInt(currentPage);
    }

    /**
     * Example: starting from page 2, back leads to page 1, then page 0, and a third back finishes;
     * an unknown index also finishes.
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
