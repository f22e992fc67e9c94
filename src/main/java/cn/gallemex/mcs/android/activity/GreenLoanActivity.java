/*
 * Drives a four-step loan flow inside one activity by swapping fragments in R.id.content and
 * retitling the top bar for each step. It builds a shared GreenLoanBeen from the launching intent
 * and hands that object, plus one Handler, to every step fragment, so all steps read and fill the
 * same data. onResume and onIndexSelected call showTab, which shows the step at currentTab. The
 * Handler routes each message to the fragment of that step. The back key and the top bar's left
 * button both call handleBack, which moves one step back, finishes, or on the last step needs a
 * double press.
 */
package cn.gallemex.mcs.android.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import cn.gallemex.mcs.android.BaseActivity;
import cn.gallemex.mcs.android.R;
import cn.gallemex.mcs.android.bean.GreenLoanBeen;
import cn.gallemex.mcs.android.bean.UserIDMsgBeen;
import cn.gallemex.mcs.android.fragment.GreenBindFragment;
import cn.gallemex.mcs.android.fragment.GreenCreditFragment;
import cn.gallemex.mcs.android.fragment.GreenCustInfoFragment;
import cn.gallemex.mcs.android.fragment.GreenStagingFragment;
import cn.gallemex.mcs.android.utils.AppUtil;
import cn.gallemex.mcs.android.utils.StringUtils;
import cn.gallemex.mcs.android.utils.ToastUtils;
import cn.gallemex.mcs.android.view.TopBarView;

import navigation.ActivityNavigator;

import app.callback.IndexListener;

public class GreenLoanActivity extends BaseActivity implements View.OnClickListener, IndexListener {

    private TopBarView topBar;
    private FragmentManager fragmentManager;
    private GreenCustInfoFragment custInfoFragment;
    private GreenCreditFragment creditFragment;
    private GreenStagingFragment stagingFragment;
    private GreenBindFragment bindFragment;
    /**
     * Index of the step on screen, 0 to 3; it also decides which fragment the handler forwards to,
     * so it must be set before showTab runs.
     */
    private int currentTab = 0;
    /**
     * Created once in innitView and passed by reference to every fragment, so changes made in one
     * step are seen by the later steps.
     */
    private GreenLoanBeen loanData;
    /**
     * Time in milliseconds of the last back press on step 3, used by the two-second double-press
     * check in handleBack.
     */
    private long lastBackTime;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Skips all view setup when the base class reports the process was killed.
        if (isProcessKilled()) {
            return;
        }
        setContentView(R.layout.shop_cancel_apply);
        innitView();
    }

    /**
     * Reads the "been" serializable from the "bundle" extra and the "money" string extra into
     * loanData, then wires the top bar's left button to this activity's onClick.
     */
    private void innitView() {
        fragmentManager = getSupportFragmentManager();
        loanData = new GreenLoanBeen();
        Intent intent = getIntent();
        Bundle bundle = intent.getBundleExtra("bundle");
        UserIDMsgBeen idBeen = (UserIDMsgBeen) bundle.getSerializable("been");
        String money = intent.getStringExtra("money");
        if (idBeen == null && !StringUtils.isEmpty(money)) {
            ToastUtils.showLongText(this, "参数信息不全");
            this.finish();
        } else {
            loanData.setmIDBeen(idBeen);
            loanData.setmMoney(money);
        }
        topBar = (TopBarView) findViewById(R.id.topbar);
        topBar.rightButton.setVisibility(View.GONE);
        topBar.leftButton.setOnClickListener(this);
    }


    @Override
    protected void onDestroy() {
        fragmentManager = null;
        custInfoFragment = null;
        creditFragment = null;
        stagingFragment = null;
        bindFragment = null;
        super.onDestroy();
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (!AppUtil.isFastDoubleClick()) {
                handleBack();
            }
            return true;
        }
        return super.onKeyUp(keyCode, event);
    }


    @Override
    protected void onResume() {
        super.onResume();
        // Reshows the saved step on each resume; on first start currentTab is 0, so this call
        // creates the customer-info fragment.
        onIndexSelected(currentTab);
    }

    /**
     * Creates a step fragment lazily on its first visit and reuses it afterwards, so each fragment
     * keeps its input while hidden.
     */
    private void showTab(int idx) {
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        // Hides every fragment already created before the chosen one is added or shown, so only
        // one step is visible at a time.
        hideAllFragments(transaction);
        switch (idx) {
            case 0:
                if (custInfoFragment == null) {
                    custInfoFragment = new GreenCustInfoFragment();
                    // Passes this activity as the IndexListener, so the fragment can switch steps
                    // through onIndexSelected.
                    custInfoFragment.setListener(this);
                    custInfoFragment.init(loanData, handler);
                    transaction.add(R.id.content, custInfoFragment);
                } else {
                    transaction.show(custInfoFragment);
                }

                topBar.setTitle(getString(R.string.customer_information));
                break;
            case 1:
                if (creditFragment == null) {
                    creditFragment = new GreenCreditFragment();
                    creditFragment.setListener(this);
                    creditFragment.init(loanData, handler);
                    transaction.add(R.id.content, creditFragment);
                } else {
                    transaction.show(creditFragment);
                }

                topBar.setTitle(getString(R.string.customer_information));
                break;
            case 2:
                if (stagingFragment == null) {
                    stagingFragment = new GreenStagingFragment();
                    stagingFragment.setListener(this);
                    stagingFragment.setData(loanData, handler);
                    transaction.add(R.id.content, stagingFragment);
                } else {
                    transaction.show(stagingFragment);
                }
                topBar.setTitle(getString(R.string.green_loan));
                break;
            case 3:
                if (bindFragment == null) {
                    bindFragment = new GreenBindFragment();
                    bindFragment.init(loanData, handler);
                    transaction.add(R.id.content, bindFragment);
                } else {
                    transaction.show(bindFragment);
                }
                topBar.setTitle(getString(R.string.buy_succuss));
                break;
        }
        // commitAllowingStateLoss does not throw if the activity state has already been saved, at
        // the cost of the transaction being lost if state is restored later.
        transaction.commitAllowingStateLoss();
    }

    /**
     * Null checks are needed because fragments exist only after their first visit.
     */
    private void hideAllFragments(FragmentTransaction transaction) {
        if (custInfoFragment != null) {
            transaction.hide(custInfoFragment);
        }
        if (creditFragment != null) {
            transaction.hide(creditFragment);
        }
        if (stagingFragment != null) {
            transaction.hide(stagingFragment);
        }
        if (bindFragment != null) {
            transaction.hide(bindFragment);
        }
    }

    @Override
    public void onIndexSelected(int index) {
        // currentTab is updated before showTab, so messages that arrive later go to the new step's
        // fragment.
        currentTab = index;
        showTab(index);
        hindInput();
    }

    public void hindInput() {
        // Uses the decor view's window token, so the keyboard hides whichever field had focus.
        InputMethodManager manager = ((InputMethodManager) this.getSystemService(Context.INPUT_METHOD_SERVICE));
        manager.hideSoftInputFromWindow(getWindow().getDecorView().getWindowToken(), 0);
    }

    @Override
    public void onClick(View view) {
        if (!AppUtil.isFastDoubleClick()) {
            handleBack();
        }
    }

    // Forwards responses to the fragment of the current step.
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // fragmentManager is set to null in onDestroy, so messages that arrive after
            // destruction are dropped here.
            if (fragmentManager == null) {
                return;
            }
            // Each case calls a fragment that showTab created when that step became current, so
            // the field for that step is set by the time a message arrives.
            switch (currentTab) {
                case 0:
                    custInfoFragment.handleMessage(msg);
                    break;
                case 1:
                    creditFragment.handleMessage(msg);
                    break;
                case 2:
                    stagingFragment.handleMessage(msg);
                    break;
                case 3:
                    bindFragment.handleMessage(msg);
                    break;
            }

        }
    };

    /**
     * Steps 1 and 2 go back one step, and step 0 closes the activity.
     */
    public void handleBack() {
        switch (currentTab) {
            case 0:
                finish();
                break;
            case 1:
                onIndexSelected(0);
                break;
            case 2:
                onIndexSelected(1);
                break;
            case 3:
                long s = System.currentTimeMillis();
                // Example: the first press at 10000 ms with lastBackTime 0 gives a gap of 10000,
                // which is at least 2000, so it stores 10000 and shows a toast; a second press at
                // 11500 gives 1500, so it opens ShopActivity and finishes.
                if (s - lastBackTime >= (2 * 1000)) {
                    lastBackTime = s;
                    ToastUtils.showShortText(GreenLoanActivity.this, "再按一次返回商城首页");
                } else {
                    ActivityNavigator.start(this, ShopActivity.class);
                    finish();
                }
                break;
        }
    }

}
