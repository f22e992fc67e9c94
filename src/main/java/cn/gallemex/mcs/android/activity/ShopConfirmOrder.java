/*
 * Builds an order, shows its total and delivery address, and submits it. setupViews fills buses
 * and totals it, then loadDefaultAddress asks AddressNet for the user's addresses. handler either
 * picks one with pickDefaultAddress or opens the add-address screen when there are none. Tapping
 * the address panel opens ShopAddressActivity with request code 12, and onActivityResult applies
 * the address it returns. submitOrder needs a login, an address and a chosen time, then sends
 * buses through ConfirmOrderNet; a reply with arg1 2 leads to startPayment and the payment screen.
 */
package cn.gallemex.mcs.android.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import cn.gallemex.mcs.android.BaseActivity;
import cn.gallemex.mcs.android.LoginRegisterActivity;
import cn.gallemex.mcs.android.R;
import cn.gallemex.mcs.android.app.ApplicationController;
import cn.gallemex.mcs.android.bean.ShopAddressBeen;
import cn.gallemex.mcs.android.bean.ShoppingMallBeen;
import cn.gallemex.mcs.android.common.Constant;
import cn.gallemex.mcs.android.dialog.LoadingDialog;
import cn.gallemex.mcs.android.utils.LogUtils;
import cn.gallemex.mcs.android.utils.StringUtils;
import cn.gallemex.mcs.android.utils.ToastUtils;
import cn.gallemex.mcs.android.view.CommonScrollView;
import cn.gallemex.mcs.android.view.MyListView;
import cn.gallemex.mcs.android.view.TopBarView;

import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.ArrayList;

import app.adapter.GoodsListAdapter;

import navigation.ActivityNavigator;

import app.dialog.DatePickerDialog;

import app.account.ConfirmOrderNet;
import app.account.AddressNet;

/**
 * Order confirmation screen, for either one item passed in a "bundle" extra or the whole of
 * Constant.shoppingCartList.
 */
public class ShopConfirmOrder extends BaseActivity implements View.OnClickListener {

    @BindView(R.id.confirm_topbar)
    TopBarView mTopBar;
    @BindView(R.id.send_address)
    TextView mSendAddress;
    @BindView(R.id.list_view)
    MyListView mListView;
    @BindView(R.id.select_time)
    TextView mSelectTime;
    @BindView(R.id.confirm_totle_money)
    TextView mTotleMoney;
    @BindView(R.id.name)
    TextView mName;
    @BindView(R.id.tell)
    TextView mTell;
    @BindView(R.id.confirm_pay_btn)
    Button mPayBtn;
    @BindView(R.id.scrollView)
    CommonScrollView scrollView;
    @BindView(R.id.r_invoice)
    TextView mTvInvoice;
    @BindView(R.id.im_select)
    ImageView im_select;
    /**
     * Item units summed by updateTotals and passed as "num" to the payment screen.
     */
    private int totalCount;
    private ApplicationController app;
    private LoadingDialog loadingDialog;
    private DatePickerDialog timePicker;
    /**
     * Either a new one-item list or the shared cart list itself; saveOrder receives this list.
     */
    private ArrayList<ShoppingMallBeen> buses;
    /**
     * Null until an address is applied; submitOrder opens the add-address screen while it is null.
     */
    private ShopAddressBeen address;
    /**
     * For what 0, arg1 1 carries the address list and arg1 2 the order reply. what 1 is a failure,
     * and with arg1 1 it also leads to the add-address screen. Every message first closes the
     * loading dialog.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            dismissLoading();
            switch (msg.what) {
                case 0:
                    switch (msg.arg1) {
                        case 1:
                            ArrayList<ShopAddressBeen> addressBeen = (ArrayList<ShopAddressBeen>) msg.obj;
                            if (addressBeen != null && addressBeen.size() > 0) {
                                pickDefaultAddress(addressBeen);
                                return;
                            }
                            // A null or empty list breaks out of the inner switch and reaches
                            // openAddAddress below.
                            break;
                        case 2:
                            startPayment(X2String(msg.obj));
                            return;
                        default:
                            return;
                    }
                    openAddAddress();
                    return;
                case 1:
                    if (msg.arg1 == 1) {
                        openAddAddress();
                    } else if (msg.obj != null) {
                        String str = (String) msg.obj;
                        ToastUtils.showShortText(app, str);
                    } else {
                        String str = app.getResources().getString(R.string.error);
                        ToastUtils.showShortText(app, str);
                    }
                    break;
            }
        }
    };

    private void dismissLoading() {
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
        loadingDialog = null;
    }

    /**
     * Sums price times count over buses into the shown total: "8.00" x 3 shows 24.00 and adds 3 to
     * totalCount. totalCount is only ever added to, so it is right only while this runs once per
     * screen, as setupViews does. getPayMoney must parse as a number.
     */
    private void updateTotals() {
        NumberFormat format = new DecimalFormat("#0.00");
        double money = 0;
        if (buses != null && buses.size() > 0) {
            for (int i = 0; i < buses.size(); i++) {
                ShoppingMallBeen been = buses.get(i);
                double pm = Double.parseDouble(been.getPayMoney());
                int num = been.getBusNumCount();
                totalCount += num;
                money += pm * num;
            }
        }
        mTotleMoney.setText(String.valueOf(format.format(money)));
    }

    /**
     * The chosen text goes straight into mSelectTime, which submitOrder reads back, and im_select
     * is hidden.
     */
    private void createTimePicker() {
        timePicker = new DatePickerDialog(this, new DatePickerDialog.OnDateSelectListener() {
            @Override
            public void onDateSelected(String text) {
                mSelectTime.setText(text);
                im_select.setVisibility(View.GONE);
            }
        }, true, 4);
        timePicker.setCanceledOnTouchOutside(true);
        timePicker.show();
    }

    /**
     * Uses a fresh AddressNet on each call, and its reply reaches handler case 0 with arg1 1.
     * Without a login it opens the login screen and shows no dialog.
     */
    private void loadDefaultAddress() {
        if (app.isLoggedIn()) {
            loadingDialog = new LoadingDialog(this);
            loadingDialog.show();

            String userId = app.user.getUsrCode();
            AddressNet task = new AddressNet(handler, app);
            task.searchAddress(userId, 1);
        } else {
            ActivityNavigator.start(this, LoginRegisterActivity.class);
        }
    }

    /**
     * app is set before anything reads it. updateTotals runs before the address request, so the
     * total shows at once.
     */
    private void setupViews() {
        app = (ApplicationController) getApplication();
        View v = findViewById(R.id.address_panel);
        v.setOnClickListener(this);

        mTopBar.setTitle(getString(R.string.title_activity_shop_confirm_order));
        mTopBar.setActivity(this);
        // A "bundle" extra means a single-item order. Otherwise the order is the shared Constant.shoppingCartList
        // list object itself.
        Bundle args = getIntent().getBundleExtra("bundle");
        if (args != null) {
            buses = new ArrayList<ShoppingMallBeen>();
            ShoppingMallBeen been = (ShoppingMallBeen) args.get("been");
            if (been != null) {
                buses.add(been);
            }
        } else {
            buses = Constant.shoppingCartList;
        }
        GoodsListAdapter adapter = new GoodsListAdapter(buses, this);
        mListView.setAdapter(adapter);
        mListView.setFocusable(false);

        updateTotals();

        loadDefaultAddress();
    }

    /**
     * An empty or null order number only shows an error. Otherwise the payment screen gets
     * totalCount as text, the total exactly as displayed (for example "24.00") and the order
     * number.
     */
    public void startPayment(String orderNum) {
        if (!StringUtils.isEmpty(orderNum)) {
            Intent intent = new Intent(this, ShopPayOnlineActivity.class);
            intent.putExtra("num", String.valueOf(totalCount));
            intent.putExtra("money", mTotleMoney.getText().toString());
            intent.putExtra("orderNum", orderNum);
            startActivity(intent);
        } else {
            ToastUtils.showLongText(app, getString(R.string.error));
        }
    }

    /**
     * been must be non-null; its name fills both the recipient field and the invoice field.
     */
    public void applyAddress(ShopAddressBeen been) {
        this.address = been;
        mName.setText(address.getmName());
        mTell.setText(address.getmTell());
        mSendAddress.setText(address.getmAddress());
        mTvInvoice.setText(address.getmName());
    }

    /**
     * Reuses the dialog if one exists; once onPause has cleared it, the next call builds a new
     * one.
     */
    public void showTimePicker() {
        if (timePicker != null) {
            timePicker.show();
        } else {
            createTimePicker();
        }
    }

    /**
     * Checks run in order: login, then address, then time, so a user without an address is sent to
     * the add screen before being asked for a time. When no time is set, it shows a message and
     * scrolls the page to the bottom.
     */
    public void submitOrder() {
        if (app.isLoggedIn()) {
            if (address == null) {
                openAddAddress();
                return;
            }
            String userId = app.user.getUsrCode();
            String phone = address.getmTell();
            String addressId = address.getmAddressCode();
            String time = mSelectTime.getText().toString();
            if (StringUtils.isEmpty(time)) {
                ToastUtils.showLongText(this, "请选择预送货时间");
                scrollView.fullScroll(View.FOCUS_DOWN);
                return;
            }

            // handler closes this dialog when ConfirmOrderNet replies.
            loadingDialog = new LoadingDialog(this);
            loadingDialog.show();
            ConfirmOrderNet task = new ConfirmOrderNet(app, handler);
            task.saveOrder(buses, time, phone, addressId, userId);
        } else {
            ActivityNavigator.start(this, LoginRegisterActivity.class);
        }
    }

    /**
     * Request 123 comes from the add-address screen and 12 from ShopAddressActivity. A reply that
     * matches neither branch closes this screen when its request was 123 or it carried no Intent.
     * Example: Back in ShopAddressActivity while the current address is still listed returns
     * RESULT_CANCELED with an empty Intent; that matches nothing, so this screen stays open.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        LogUtils.i("kds", "onActivityResult");
        if (requestCode == 123 && resultCode == 321) {
            Bundle args = data.getBundleExtra("bundle");
            if (args != null) {
                ShopAddressBeen been = (ShopAddressBeen) args.getSerializable("been");
                applyAddress(been);
            } else {
                finish();
            }
        } else if (requestCode == 12 && resultCode == 21) {
            // Code 21 without an Intent means ShopAddressActivity had no address to return, and
            // this screen finishes.
            if (data != null) {
                Bundle args = data.getBundleExtra("bundle");
                if (args != null) {
                    ShopAddressBeen been = (ShopAddressBeen) args.getSerializable("been");
                    applyAddress(been);
                } else {
                    finish();
                }
            } else {
                finish();
            }
        } else if (requestCode == 123 || data == null) {
            finish();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.address_panel:
                // Passes the current address code, or null before one is set, so
                // ShopAddressActivity can tell whether that address is still listed.
                Intent intent = new Intent(this, ShopAddressActivity.class);
                intent.putExtra("codeKey", address != null ? address.getmAddressCode() : null);
                intent.putExtra("activity", 1);
                startActivityForResult(intent, 12);
                break;
            case R.id.btn_time:
                showTimePicker();
                break;
            case R.id.confirm_pay_btn:
                submitOrder();
                break;
            default:
                break;
        }
    }

    /**
     * Stops before inflating when isProcessKilled reports true, so no views are bound and
     * setupViews does not run.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (isProcessKilled()) {
            return;
        }
        setContentView(R.layout.activity_shop_confirm_order);
        ButterKnife.bind(this);
        setupViews();
    }

    /**
     * Closing the picker here also drops it, so showTimePicker builds a new one after the screen
     * returns.
     */
    @Override
    protected void onPause() {
        super.onPause();
        dismissTimePicker();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * Request code 123 routes the reply to the first branch of onActivityResult.
     */
    public void openAddAddress() {
        Intent intent = new Intent(this, ShopAddAddressActivtity.class);
        intent.putExtra("id", 1);
        startActivityForResult(intent, 123);
    }

    public void dismissTimePicker() {
        if (timePicker != null) {
            timePicker.dismiss();
            timePicker = null;
        }
    }

    /**
     * Takes the first address with status "200", or else the first in the list. aList must be
     * non-empty, which handler checks. Example: statuses "100", "200", "200" pick index 1.
     */
    public void pickDefaultAddress(ArrayList<ShopAddressBeen> aList) {
        ShopAddressBeen been = null;
        for (int i = 0; i < aList.size(); i++) {
            if (aList.get(i).getmStatus().equals("200")) {
                been = aList.get(i);
                break;
            }
        }
        if (been == null) {
            been = aList.get(0);
        }
        applyAddress(been);
    }

}
