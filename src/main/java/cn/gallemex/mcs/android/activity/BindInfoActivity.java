/*
 * Shows the user's bound accounts held in the shared Constant.accountBills list, opens one on tap,
 * unbinds one through a swipe menu and offers a footer button that starts a new binding. onCreate
 * runs innitView, which builds the list and may start a fetch through AccountRequests. Replies to
 * that fetch and to BindRequest unbinding arrive as Messages on ActivityHandler, which passes them
 * to handleResult; handleResult refreshes the adapter and switches between the list and the empty
 * layout. A loading dialog is opened before each request and closed at the start of handleResult,
 * and the tag "BindInfoActivity" goes both to the requests and to appController.releaseObject.
 */
package cn.gallemex.mcs.android.activity;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;

import app.account.AccountRequests;
import app.account.BindRequest;
import app.adapter.CompanyAdapter;
import app.callback.TextListener;
import app.dialog.DialogFactory;
import app.dialog.GasTypeDialog;

import cn.gallemex.mcs.android.BaseWhiteActivity;
import cn.gallemex.mcs.android.R;
import cn.gallemex.mcs.android.app.ApplicationController;
import cn.gallemex.mcs.android.common.Constant;
import cn.gallemex.mcs.android.dialog.LoadingDialog;
import cn.gallemex.mcs.android.swipemenulistview.SwipeMenu;
import cn.gallemex.mcs.android.swipemenulistview.SwipeMenuItem;
import cn.gallemex.mcs.android.swipemenulistview.SwipeMenuListView;
import cn.gallemex.mcs.android.utils.AppUtil;
import cn.gallemex.mcs.android.utils.StringUtils;
import cn.gallemex.mcs.android.utils.ToastUtils;
import cn.gallemex.mcs.android.view.TitleBarView;

import java.lang.ref.WeakReference;

import navigation.ActivityNavigator;

import swipe.SwipeMenuCreator;

/**
 * 已绑定账户列表页面
 */
public class BindInfoActivity extends BaseWhiteActivity implements AdapterView.OnItemClickListener, View.OnClickListener, TextListener {

    /**
     * Wraps Constant.accountBills; handleResult and onNewIntent refresh it with updateList instead
     * of creating a new adapter.
     */
    private CompanyAdapter adapter;
    private ApplicationController appController;

    private TitleBarView titleBar;
    private LoadingDialog loadingDialog;
    private SwipeMenuListView listView;
    private LinearLayout emptyLayout;
    private GasTypeDialog bindTypeDialog;
    private SwipeMenuCreator menuCreator;
    private ImageView emptyImage;
    /**
     * Built at field initialisation, so it exists before innitView can send the first request.
     */
    private ActivityHandler handler = new ActivityHandler(this);

    private void innitView() {
        appController = ApplicationController.getInstance();
        titleBar = (TitleBarView) findViewById(R.id.topBar);
        titleBar.setActivity(this);
        emptyImage = (ImageView) findViewById(R.id.iv_emptyTip);
        emptyLayout = (LinearLayout) findViewById(R.id.layout_empty);
        findViewById(R.id.btn_empty_load).setOnClickListener(this);
        listView = (SwipeMenuListView) findViewById(R.id.listView);

        // The footer is added before setAdapter, because ListView on older Android versions
        // rejects addFooterView once an adapter is set.
        addFooterButton();

        adapter = new CompanyAdapter(Constant.accountBills, this);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(this);

        // When hasAccountBills(3) is false, both the list and the empty layout are hidden and a
        // fetch starts. Otherwise Constant.accountBills is shown as it stands.
        if (!appController.hasAccountBills(3)) {
            updateVisibility(false, false);
            loadAccountBills();
        }

        setupSwipeMenu(listView);
    }

    private void addFooterButton() {
        // The outer layout becomes a list child, so it needs AbsListView params; the button's
        // parent is the LinearLayout, so it gets LinearLayout params.
        AbsListView.LayoutParams params = new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        LinearLayout.LayoutParams params2 = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        LinearLayout layout = new LinearLayout(this);
        layout.setLayoutParams(params);

        Button reloadButton = new Button(this);
        int gap = AppUtil.Dp2Px(appController, 20);
        // Margins are one gap left and right, two gaps on top and half a gap below; if Dp2Px
        // returns 60, they are 60, 120, 60 and 30 px.
        params2.setMargins(gap, gap * 2, gap, gap / 2);
        reloadButton.setLayoutParams(params2);
        reloadButton.setText(getString(R.string.add_bind_info));
        reloadButton.setTextColor(getResources().getColor(R.color.white));
        reloadButton.setGravity(Gravity.CENTER);
        // The vertical padding is a quarter gap, so a 60 px gap gives 15 px above and below the
        // text.
        gap = gap / 4;
        reloadButton.setPadding(0, gap, 0, gap);
        reloadButton.setBackgroundResource(R.drawable.btn_blue_normal);
        // The id lets onClick tell this button apart from btn_empty_load.
        reloadButton.setId(R.id.btn_add_bind_info);
        reloadButton.setTextSize(18);
        reloadButton.setOnClickListener(this);

        layout.addView(reloadButton);

        listView.addFooterView(layout);
    }

    /**
     * 设置侧滑菜单
     */
    private void setupSwipeMenu(SwipeMenuListView mListView) {
        // The creator is built once and reused if this method runs again.
        if (menuCreator == null) {
            menuCreator = new SwipeMenuCreator() {
                @Override
                public void create(SwipeMenu menu) {
                    SwipeMenuItem deleteItem = new SwipeMenuItem(
                            getApplicationContext());
                    deleteItem.setBackground(new ColorDrawable(Color.rgb(0xF9,
                            0x3F, 0x25)));
                    deleteItem.setWidth(AppUtil.Dp2Px(appController, 90));
                    deleteItem.setTitle(getString(R.string.unbind));
                    deleteItem.setTitleColor(Color.WHITE);
                    deleteItem.setTitleSize(18);
                    // The only item added, so clicks on it arrive as index 0 in the listener
                    // below.
                    menu.addMenuItem(deleteItem);
                }
            };
        }
        mListView.setMenuCreator(menuCreator);

        mListView.setOnMenuItemClickListener(new SwipeMenuListView.OnMenuItemClickListener() {
            @Override
            public void onMenuItemClick(int position, SwipeMenu menu, int index) {
                // Index 0 goes through a confirmation dialog before any request is sent; other
                // indices are ignored.
                switch (index) {
                    case 0:
                        confirmUnbind(position);
                        break;
                }
            }
        });
    }

    private void loadAccountBills() {
        // Without a logged-in user nothing is requested and no loading dialog appears, so the
        // views stay as innitView left them.
        if (appController.user == null) {
            return;
        }
        toggleLoading(true);
        emptyLayout.setVisibility(View.GONE);
        // The reply arrives on handler and is handled in handleResult.
        new AccountRequests(appController, handler, 0).queryAccountList("BindInfoActivity", 0);
    }

    /**
     * 更新listview或emptyLayout的显示
     */
    private void updateVisibility(boolean showListView, boolean showEmptyLayout) {
        // The empty image shows only when the list is visible and has no data. For example, (true,
        // false) with zero bills shows the list, whose only row is the footer button, plus the
        // image.
        emptyLayout.setVisibility(showEmptyLayout ? View.VISIBLE : View.GONE);
        listView.setVisibility(showListView ? View.VISIBLE : View.GONE);
        if (showListView & (Constant.accountBills == null || Constant.accountBills.size() == 0)) {
            emptyImage.setVisibility(View.VISIBLE);
        } else {
            emptyImage.setVisibility(View.GONE);
        }
    }

    /**
     * true creates the dialog on first use and reuses it later; false dismisses it only if it is
     * showing, so it is safe to call when the dialog was never created.
     */
    private void toggleBindTypeDialog(boolean flag) {
        if (flag) {
            if (bindTypeDialog == null) {
                bindTypeDialog = new GasTypeDialog(BindInfoActivity.this, this);
            }
            bindTypeDialog.show();
        } else {
            if (bindTypeDialog != null && bindTypeDialog.isShowing()) {
                bindTypeDialog.dismiss();
            }
        }
    }

    /**
     * 解绑账户
     */
    protected void unbindAccount(int position) {
        // position comes from the swipe menu and indexes Constant.accountBills directly. A blank account code
        // aborts with a toast and sends no request.
        String accountCode = Constant.accountBills.get(position).getAccountCode();
        if (StringUtils.isEmpty(accountCode)) {
            ToastUtils.showShortText(appController, "账户异常，请重新登陆后再试！");
            return;
        }
        // The loading dialog stays open until handleResult receives BindRequest's reply.
        toggleLoading(true);
        new BindRequest(handler, appController, "BindInfoActivity").unbindAccount(accountCode, 1);
    }

    @Override
    public void onText(String text) {
        // Called by GasTypeDialog with the chosen type. The dialog is closed first; "gas", "lpg"
        // and "ic" each open their bind screen, and "cancle" or any other value only closes it.
        toggleBindTypeDialog(false);
        Class<?> cls;
        if (text.equals("gas")) {
            cls = BindGasActivity.class;
        } else if (text.equals("lpg")) {
            cls = BindLpgActivity.class;
        } else if (text.equals("ic")) {
            cls = BindICActivity.class;
        } else if (text.equals("cancle")) {
            return;
        } else {
            return;
        }
        ActivityNavigator.start(this, cls);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_empty_load:
                // The objects held under this tag are released before the retry fetch starts.
                appController.releaseObject("BindInfoActivity");
                loadAccountBills();
                break;
            case R.id.btn_add_bind_info:
                toggleBindTypeDialog(true);
                break;
            default:
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // On an early return no layout is set and innitView never runs, so the view fields and
        // appController stay null.
        if (isProcessKilled()) {
            return;
        }
        setContentView(R.layout.bind_info);
        innitView();
    }

    @Override
    protected void onDestroy() {
        // appController is null when onCreate returned early; both toggle calls below already
        // tolerate missing dialogs.
        if (appController != null) {
            appController.releaseObject("BindInfoActivity");
        }
        toggleBindTypeDialog(false);
        toggleLoading(false);
        // Drops the dialog so the next toggleBindTypeDialog(true) would create a fresh one.
        bindTypeDialog = null;
        super.onDestroy();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The footer button sits at position Constant.accountBills.size(), so this bound excludes it and any
        // stale positions.
        if (Constant.accountBills != null && position < Constant.accountBills.size()) {
            // Constant.accountIndex records the chosen row before UnBindInfoActivity is started.
            Constant.accountIndex = position;
            ActivityNavigator.start(this, UnBindInfoActivity.class);
        }
    }


    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Redraws from whatever Constant.accountBills holds and scrolls back to the top.
        updateVisibility(true, false);
        adapter.updateList(Constant.accountBills);
        listView.setSelection(0);
    }

    /**
     * 更新帐户列表信息
     */
    public void handleResult(Message msg) {
        // Every reply closes the loading dialog, whatever its what code.
        toggleLoading(false);
        switch (msg.what) {
            case 0:
                // what 0 is the list result: the adapter is refreshed and the list is shown with
                // the empty layout hidden.
                adapter.updateList(Constant.accountBills);
                updateVisibility(true, false);
                // arg1 == 1 resets Constant.accountIndex, b and c to 0 and shows msg.obj if one was sent.
                if (msg.arg1 == 1) {
                    Constant.accountIndex = 0;
                    Constant.gasAccountIndex = 0;
                    Constant.lpgAccountIndex = 0;
                    if (msg.obj != null) {
                        ToastUtils.showShortText(appController, (String) msg.obj);
                    }
                }
                break;
            case 1:// 解绑
                // For unbinding, arg1 1 shows the list, arg1 0 shows the empty layout, and any
                // other value hides both. The toast uses msg.obj if present, otherwise the
                // slow-network text for 0 or the failure text for 1.
                int result = msg.arg1;
                updateVisibility(result == 1, result == 0);
                if (msg.obj != null) {
                    ToastUtils.showShortText(appController, (String) msg.obj);
                } else if (msg.arg1 == 0) {
                    ToastUtils.showShortText(appController, getString(R.string.net_slow_tip));
                } else if (msg.arg1 == 1) {
                    ToastUtils.showShortText(appController, "解绑失败");
                }
                break;
        }
    }

    /**
     * 解绑
     */
    public void confirmUnbind(final int position) {
        // confirm unbinds the captured position, and cancel does nothing. The position is fixed
        // when the dialog opens.
        DialogFactory.createAlertDialog(this, 0, "温馨提示", "确认要取消绑定该账户吗？", "取消", new String[]{"确定"}, new DialogFactory.DialogCallback() {
            @Override
            public void cancel() {
            }

            @Override
            public void confirm(String flag) {
                unbindAccount(position);
            }
        });
    }

    protected void toggleLoading(boolean flag) {
        if (flag) {
            // Each true call builds a new dialog; false dismisses the current one if showing and
            // clears the reference.
            loadingDialog = new LoadingDialog(BindInfoActivity.this);
            loadingDialog.show();
        } else {
            if (loadingDialog != null && loadingDialog.isShowing()) {
                loadingDialog.dismiss();
            }
            loadingDialog = null;
        }
    }

    /**
     * Static with a weak reference so a queued reply does not keep a destroyed activity reachable;
     * a message that arrives after the activity is collected is dropped.
     */
    private static class ActivityHandler extends Handler {
        WeakReference<BindInfoActivity> activityRef;

        public ActivityHandler(BindInfoActivity activity) {
            super();
            activityRef = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (activityRef.get() != null) {
                activityRef.get().handleResult(msg);
            }
        }
    }
}
