/*
 * Shows the selected gas account as a card on a personal page, and routes taps on its fields and
 * icon grid to other screens. onViewCreated runs initViews, initGridView and initData in that
 * order. initData either fills the card from the shared Constant.accountBills list or fetches that
 * list first. Network replies return to the handler, which fills the card, the unpaid total and
 * the meter reading window, then asks for the balance. Constant.accountIndex picks the account and
 * is rewritten before several screens are opened, so those screens see the same account.
 */
package cn.gallemex.mcs.android.fragment;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.TypedArray;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.gallemex.mcs.android.LoginRegisterActivity;
import cn.gallemex.mcs.android.R;
import cn.gallemex.mcs.android.activity.AboutUsActivity;
import cn.gallemex.mcs.android.activity.BindInfoActivity;
import cn.gallemex.mcs.android.activity.BusinessRecordsActivity;
import cn.gallemex.mcs.android.activity.GasOutletsActivity2;
import cn.gallemex.mcs.android.activity.GasRepairRecordsActivity;
import cn.gallemex.mcs.android.activity.InvoiceActivity;
import cn.gallemex.mcs.android.activity.MicroBillActivity;
import cn.gallemex.mcs.android.activity.MicroPayBillActivity;
import cn.gallemex.mcs.android.activity.NameCertificationActivity;
import cn.gallemex.mcs.android.activity.PersonalAccountActivity;
import cn.gallemex.mcs.android.activity.ReadingMeterActivity;
import cn.gallemex.mcs.android.activity.SenBottleQueryActivity;
import cn.gallemex.mcs.android.activity.SendBottleActivity;
import cn.gallemex.mcs.android.activity.ShopAddressActivity;
import cn.gallemex.mcs.android.activity.ShopMyOrderActivity;
import cn.gallemex.mcs.android.activity.VoucherRuleActivity;
import cn.gallemex.mcs.android.app.ApplicationController;
import cn.gallemex.mcs.android.bean.AccountBill;
import cn.gallemex.mcs.android.bean.AccountBillDetail;
import cn.gallemex.mcs.android.common.Constant;
import cn.gallemex.mcs.android.dialog.ConfirmDialog;
import cn.gallemex.mcs.android.dialog.LoadingDialog;
import cn.gallemex.mcs.android.utils.AppUtil;
import cn.gallemex.mcs.android.utils.DateTool;
import cn.gallemex.mcs.android.utils.LogUtils;
import cn.gallemex.mcs.android.utils.NetUtils;
import cn.gallemex.mcs.android.utils.StringUtils;
import cn.gallemex.mcs.android.utils.ToastUtils;
import cn.gallemex.mcs.android.view.CommonScrollView;
import cn.gallemex.mcs.android.view.MyGridView;

import app.adapter.IconGridAdapter;
import app.account.AccountBillRequester;
import app.account.AccountNet;
import app.account.AccountRequests;
import app.dialog.AccountListDialog;

import helper.ActionHelper;
import navigation.ActivityNavigator;

import java.text.DecimalFormat;
import java.util.List;

/**
 * Listens for three things: taps on card fields and bottom layouts, taps on grid items, and
 * account choices from AccountListDialog.
 */
public class PersonTFragment extends BaseFragment implements View.OnClickListener,
        AdapterView.OnItemClickListener, AccountListDialog.OnGasTypeChangeListener {
    /**
     * Top margin for the head bar. Only initViews reads it, so setTopInset must be called before
     * the view is created.
     */
    private int topInset;
    private TextView customerNameText;
    private TextView gasClassText;
    private TextView groupText;
    private TextView voucherText;
    private TextView unitText;
    private TextView meterText;
    private TextView moneyText;
    private TextView addressText;
    private TextView remainText;
    private TextView amountText;

    private ImageView iconView;
    private LinearLayout cardLayout;
    private LinearLayout priceLayout;
    private MyGridView gridView;
    private IconGridAdapter iconAdapter;
    private CommonScrollView scrollView;
    private ApplicationController app;
    private LoadingDialog loadingDialog;
    /**
     * The account the card shows. It is null until updateCard runs and is set back to null by
     * resetCard; while it is null, grid taps show the bind prompt.
     */
    private AccountBill selectedBill;

    /**
     * Passed as the request tag to AccountNet, AccountRequests and AccountBillRequester, and
     * handed to app.releaseObject in requestBillInfo, onPause and onDestroy.
     */
    private final String tag = "PersonTFragment";
    /**
     * REQ_BALANCE and REQ_ACCOUNT_LIST are final with constant initializers, so they can be case
     * labels in handleMessage. They must match the request types passed to AccountNet and
     * AccountRequests.
     */
    private final int REQ_BALANCE = 1;
    private final int REQ_ACCOUNT_LIST = 3;
    /**
     * Bill lines of selectedBill. The first entry supplies the meter dates, and every entry is
     * checked for the unpaid total in updateDates.
     */
    private List<AccountBillDetail> details = null;
    private AccountBillDetail selectedDetail = null;
    private String startDate;
    private String endDate;
    private String currentDate;
    /**
     * Day counts from DateTool.getDateDays between today and the start or end of the next reading
     * window; updateDates branches on their values.
     */
    private int startDays;
    private int endDays;
    /**
     * Gas class of selectedBill, cached by updateCard and compared in onItemClick to choose
     * between natural gas and other targets.
     */
    private String gasClass;
    /**
     * Built in initViews with the pattern #0.00, so 12.5 formats as 12.50 and 0 as 0.00. Handler
     * replies use it, which works because initViews runs before any request is sent.
     */
    private DecimalFormat decimalFormat = null;
    /**
     * Created lazily in showGasTypeDialog and released in onDestroy.
     */
    private AccountListDialog gasTypeDialog;
    /**
     * Every reply first hides the loading dialog. what 0 is success and what 1 is failure. On
     * success, arg1 selects the branch: REQ_BALANCE is the balance, REQ_ACCOUNT_LIST is the account
     * list, and anything else is treated as the bill reply.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Balance replies never opened a loading dialog, yet they also pass through here;
            // toggleLoading(false) then only clears the reference.
            toggleLoading(false);
            switch (msg.what){
                case 0:
                    switch (msg.arg1) {
                        case REQ_BALANCE:
                            // A balance reply counts only while its arg2 still equals
                            // Constant.accountIndex, so a reply for an account the user has
                            // switched away from does not overwrite the card.
                            if (msg.arg2 == Constant.accountIndex && msg.obj != null) {
                                if(voucherText!=null){
                                    // msg.obj must be a number DecimalFormat accepts; 3.456 shows
                                    // as 3.46 followed by the R.string.stand text.
                                    voucherText.setText(decimalFormat.format(msg.obj) + getString(R.string.stand));
                                }
                            }
                            break;
                        case REQ_ACCOUNT_LIST:
                            // The list reply is read from the shared Constant.accountBills, not
                            // from msg.obj. A null or empty list leads to the bind prompt.
                            if(Constant.accountBills != null && Constant.accountBills.size()>0) {
                                updateCard();
                            } else {
                                showNoBindDialog();
                            }
                            break;
                        default:
                            // Bill details for another account are ignored, yet a balance request
                            // for the current account is still sent at the end of this branch.
                            if (Constant.accountIndex == msg.arg2) {
                                // Details are taken from selectedBill rather than msg.obj. An
                                // empty list gives a toast and leaves the placeholders that
                                // requestBillInfo set.
                                details = selectedBill.getAbdList();
                                if (details != null && details.size()>0) {
                                    selectedDetail = details.get(0);
                                    updateDates();
                                } else {
                                    ToastUtils.showLongText(app, "没有帐单");
                                }
                            }
                            requestBalance();
                            break;
                    }
                    break;
                case 1:
                    // A failed reply with arg1 0 still triggers a balance request before its
                    // toast. A failed balance reply returns with no toast, so balance errors stay
                    // silent.
                    if(msg.arg1 == 0) {
                        requestBalance();
                    }else if(msg.arg1 == REQ_BALANCE) {
                        return;
                    }
                    // When msg.obj is set, it is cast to String and shown as the error; otherwise
                    // a generic load-failure toast appears.
                    if(msg.obj!=null){
                        ToastUtils.showShortText(app, (String) msg.obj);
                    }else{
                        ToastUtils.showShortText(app, "数据加载失败哦");
                    }
                    break;
            }
        }
    };

    /**
     * Prompts the user to bind an account. The positive button opens BindInfoActivity and the
     * negative one only closes the dialog.
     */
    private void showNoBindDialog() {
        ConfirmDialog.Builder builder = new ConfirmDialog.Builder(getActivity());
        builder.setTitle(getResources().getString(R.string.energy_tips));
        builder.setMessage("您还尚未绑定账户");
        builder.setPositiveButtonResId(R.string.update, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                ActivityNavigator.start(getActivity(), BindInfoActivity.class);
            }
        });

        builder.setNegativeButtonResId(R.string.cancle, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        builder.setCancelable(false);
        builder.create().show();
    }

    /**
     * Sends nothing when offline, so the voucher text keeps its dash placeholder. Needs
     * selectedBill to be non-null. Constant.accountIndex goes with the query, and the REQ_BALANCE
     * branch of the handler checks arg2 against it.
     */
    private void requestBalance() {
        if(NetUtils.isNetworkConnected(app)) {
            new AccountNet(app, handler, tag)
                    .queryRechargeBalance(REQ_BALANCE, selectedBill.getCompanyCode(), selectedBill.getCustomerId(), Constant.accountIndex);
        }
    }

    /**
     * Collects the resource ids held by the typed array resource {@code id}.
     */
    private int[] obtainResourceIds(int id) {
        TypedArray typedArray = this.getResources().obtainTypedArray(id);
        int[] resourceIds = new int[typedArray.length()];
        for (int i = 0; i < resourceIds.length; i++) {
            // Entries that are not resources give the default 0, so the grid receives 0 for them.
            resourceIds[i] = typedArray.getResourceId(i, 0);
        }
        // recycle hands the TypedArray back to the system, so it is not touched after this line.
        typedArray.recycle();
        return resourceIds;
    }

    /**
     * Binds the views and registers this fragment for taps on the card fields and bottom layouts.
     * It must run before initGridView and initData, since both use app, the views and
     * decimalFormat.
     */
    private void initViews(View view) {
        decimalFormat = new DecimalFormat("#0.00");
        app = (ApplicationController) getActivity().getApplication();
        scrollView = (CommonScrollView) view.findViewById(R.id.scroll_view);
        priceLayout = (LinearLayout) view.findViewById(R.id.price_layout);
        cardLayout = (LinearLayout) view.findViewById(R.id.card_layout);
        customerNameText = (TextView) view.findViewById(R.id.customer_name_text);
        addressText = (TextView) view.findViewById(R.id.address_text);
        iconView = (ImageView) view.findViewById(R.id.card_icon);

        gasClassText = (TextView) view.findViewById(R.id.gas_class_text);
        groupText = (TextView) view.findViewById(R.id.group_text);
        voucherText = (TextView) view.findViewById(R.id.voucher_rule_text);
        unitText = (TextView) view.findViewById(R.id.unit_text);
        meterText = (TextView) view.findViewById(R.id.meter_status_text);
        moneyText = (TextView) view.findViewById(R.id.gas_amount_text);
        gridView = (MyGridView) view.findViewById(R.id.gridview);
        remainText = (TextView) view.findViewById(R.id.remain_amount_text);
        amountText = (TextView) view.findViewById(R.id.amount_text);

        meterText.setOnClickListener(this);
        moneyText.setOnClickListener(this);
        voucherText.setOnClickListener(this);
        view.findViewById(R.id.switch_layout).setOnClickListener(this);
        view.findViewById(R.id.invoice_layout).setOnClickListener(this);
        view.findViewById(R.id.pay_layout).setOnClickListener(this);
        view.findViewById(R.id.mine_layout).setOnClickListener(this);
        view.findViewById(R.id.hd_layout).setOnClickListener(this);
        view.findViewById(R.id.shop_layout).setOnClickListener(this);
        view.findViewById(R.id.dial_layout).setOnClickListener(this);
        view.findViewById(R.id.about_layout).setOnClickListener(this);
        
        RelativeLayout layout = (RelativeLayout) view.findViewById(R.id.head_bar_layout);
        // The cast requires the head bar's parent to be a LinearLayout. The top margin becomes
        // topInset, which is 0 if setTopInset was never called.
        ViewGroup.MarginLayoutParams params = (LinearLayout.LayoutParams) layout.getLayoutParams();
        params.setMargins(0, topInset, 0, 0);
        layout.setLayoutParams(params);
    }

    /**
     * The adapter starts with no data; updateCard and resetCard later fill it with icon ids and
     * labels chosen by account type.
     */
    private void initGridView() {
        iconAdapter = new IconGridAdapter(null, getActivity(), null, 0);
        gridView.setAdapter(iconAdapter);
        gridView.setOnItemClickListener(this);
    }

    /**
     * Fills the card from Constant.accountBills at Constant.accountIndex. The index must be in
     * range or get throws, and a null entry leaves the card unchanged.
     */
    private void updateCard() {
        selectedBill = Constant.accountBills.get(Constant.accountIndex);
        if(selectedBill == null){
            return;
        }

        gasClass = selectedBill.getGasClass();
        customerNameText.setText(selectedBill.getCustomerName());
        gasClassText.setText(gasClass);
        groupText.setText(selectedBill.getCustomerGroup());
        addressText.setText(selectedBill.getCustomerAddress());
        // Accounts whose urlAddress is ICA get the center icon set and placeholder meter, voucher
        // and amount values, whatever their gas class. They then go on to the balance request.
        if("ICA".equals(selectedBill.getUrlAddress())){
            gasClassText.setText(getString(R.string.ican_phone)+gasClass);
            // One colour is shared by meter, amount, voucher and unit text for ICA cards.
            int color = getResources().getColor(R.color.store_icon_color);

            voucherText.setText("一 一");
            priceLayout.setVisibility(View.VISIBLE);
            iconView.setImageResource(R.drawable.card_edge_line);
            cardLayout.setBackgroundResource(R.drawable.addr_card_background);
            iconAdapter.setData(obtainResourceIds(R.array.center_icon_array), getResources().getStringArray(R.array.center_icon_text));

            meterText.setText("一 一");
            meterText.setTextColor(color);

            moneyText.setText("0.00元");
            amountText.setTextColor(color);
            voucherText.setTextColor(color);
            unitText.setTextColor(color);
        } else if ("天然气".equals(gasClass)) {
            amountText.setTextColor(getResources().getColor(R.color.color_20b35b));
            voucherText.setText("一 一");
            voucherText.setTextColor(getResources().getColor(R.color.color_2aa5d6));
            unitText.setTextColor(getResources().getColor(R.color.color_20b35b));
            priceLayout.setVisibility(View.VISIBLE);
            iconView.setImageResource(R.drawable.card_edge_line);
            cardLayout.setBackgroundResource(R.drawable.addr_card_background);
            iconAdapter.setData(obtainResourceIds(R.array.gas_icon_array), getResources().getStringArray(R.array.gas_icon_text));
            // Cached details let the card fill at once. With none, requestBillInfo fetches them
            // and this method returns; when the reply arrives, the handler's bill branch calls
            // updateDates and requestBalance.
            details = selectedBill.getAbdList();
            if (details == null || details.size() <=0) {
                requestBillInfo();
                return;
            } else {
                selectedDetail = details.get(0);
                updateDates();
            }
        } else if ("液化气".equals(gasClass)) {
            priceLayout.setVisibility(View.GONE);
            cardLayout.setBackgroundResource(R.drawable.card_2_background);
            iconView.setImageResource(R.drawable.card_edge_line_2);
            iconAdapter.setData(obtainResourceIds(R.array.lpg_icon_array), getResources().getStringArray(R.array.lpg_icon_text));
            return;
        } else {
            return;
        }
        // Reached only by the ICA branch and by natural gas accounts with cached details.
        requestBalance();
    }

    /**
     * Needs selectedDetail set and details non-empty. Reads the next reading window from the first
     * bill line, then sums what is owed.
     */
    private void updateDates() {
        voucherText.setText("一 一");
        startDate = DateTool.getdatetimeNow(selectedDetail.getNextSelfdateStart());
        endDate = DateTool.getdatetimeNow(selectedDetail.getNextSelfdateEnd());
        currentDate = DateTool.getdateNow();
        startDays = DateTool.getDateDays(startDate, currentDate);
        endDays = DateTool.getDateDays(endDate, currentDate);
        // When endDays is 1 to 4, an account whose reader value is active sees the days left;
        // endDays 3 puts 3 into the remaining-days text. String.valueOf turns a null reader into
        // "null", which counts as not active and shows the dash.
        if (endDays > 0 && endDays < 5) {
            if (("active").equals(String.valueOf(selectedBill.getReader()))) {
                meterText.setText("剩余" + endDays + "天");
                meterText.setTextColor(getResources().getColor(R.color.color_609314));
            } else {
                meterText.setText("一 一");
                meterText.setTextColor(getResources().getColor(R.color.color_2aa5d6));
            }
        }else{
            // Otherwise, the start date is shown without its first five characters, provided
            // startDays is not negative and the string is longer than five characters. A
            // yyyy-MM-dd value would show as MM-dd.
            if (startDays >= 0 && startDate.length() > 5) {
                meterText.setText(startDate.substring(5, startDate.length()));
            } else {
                meterText.setText("一 一");
            }
            meterText.setTextColor(getResources().getColor(R.color.color_2aa5d6));
        }

        // Unpaid or arrears lines, except the insurance type, add money plus idleMoney. For
        // example, unpaid lines of 30.00+0.50 and 10.00+0.00 plus an arrears insurance line of
        // 20.00 give 40.50, shown as 40.50元. A null status becomes "null", matches neither state
        // and is skipped.
        double result = 0.0;
        String billType = null;
        for (AccountBillDetail item : details) {
            billType = item.getBillType();
            String paiedStatus = String.valueOf(item.getPaiedStatus());
            if (paiedStatus.equals("未付款") || paiedStatus.equals("欠费")) {
                if(!billType.equals("保险费")){
                    result += item.getMoney() + item.getIdleMoney();
                }
            }
        }
        moneyText.setText(decimalFormat.format(result) + "元");
    }

    /**
     * Showing always creates a fresh LoadingDialog and first closes any visible one, so this
     * method keeps at most one on screen. Hiding always drops the reference, even when the dialog
     * was not showing.
     */
    private void toggleLoading(boolean showLoading) {
        if (showLoading) {
            if(loadingDialog != null && loadingDialog.isShowing()){
                loadingDialog.dismiss();
                loadingDialog = null;
            }
            loadingDialog = new LoadingDialog(getActivity());
            loadingDialog.show();
        } else {
            if (loadingDialog != null && loadingDialog.isShowing()) {
                loadingDialog.dismiss();
            }
            loadingDialog = null;
        }
    }

    /**
     * Fetches the account list behind a loading dialog; offline, it only shows a toast. The
     * handler's REQ_ACCOUNT_LIST branch then reads the result from Constant.accountBills.
     */
    private void loadAccountList() {
        if (NetUtils.isNetworkConnected(app)) {
            toggleLoading(true);
            new AccountRequests(app, handler, REQ_ACCOUNT_LIST).queryAccountList(tag, REQ_ACCOUNT_LIST);
        } else {
            ToastUtils.showLongText(app, getString(R.string.network_not_available));
        }
    }

    /**
     * Sets meter and amount to placeholders and calls app.releaseObject with the tag the new
     * request uses. A request goes out only when both company code and customer id are present;
     * otherwise no loading dialog appears and no balance is requested.
     */
    private void requestBillInfo() {
        if (NetUtils.isNetworkConnected(app)) {
            meterText.setText("一 一");
            moneyText.setText("0.00元");
            app.releaseObject(tag);
            final String companyCode = selectedBill.getCompanyCode();
            final String customerId = selectedBill.getCustomerId();
            if (!StringUtils.isEmpty(companyCode) && !StringUtils.isEmpty(customerId)) {
                toggleLoading(true);
                new AccountBillRequester(handler, app, tag, Constant.accountIndex).queryBillsAndDisplay(companyCode, customerId);
            }
        } else {
            ToastUtils.showLongText(app,  getString(R.string.network_not_available));
        }
    }

    /**
     * Clears the selection, so taps on meter, amount and voucher do nothing and grid taps show the
     * bind prompt. The icon set depends on the class text left by the last card. Only the exact
     * natural gas text keeps the gas icons; an ICA card, whose class text has a prefix, falls back
     * to the liquefied gas set.
     */
    private void resetCard() {
        selectedDetail = null;
        details = null;
        selectedBill = null;

        customerNameText.setText(getString(R.string.customer_name));
        groupText.setText(getString(R.string.customer_group));
        addressText.setText("");
        if(gasClassText.getText().toString().equals("天然气")) {
            voucherText.setText("一 一");
            meterText.setText("一 一");
            meterText.setTextColor(getResources().getColor(R.color.color_2aa5d6));
            moneyText.setText("0.00元");
            moneyText.setTextColor(getResources().getColor(R.color.color_2aa5d6));
            iconAdapter.setData(obtainResourceIds(R.array.gas_icon_array), getResources().getStringArray(R.array.gas_icon_text));
        }else{
            iconAdapter.setData(obtainResourceIds(R.array.lpg_icon_array), getResources().getStringArray(R.array.lpg_icon_text));
        }
    }

    @Override
    public void onAccountSelected(int index) {
        updateCard();
        scrollView.fullScroll(View.FOCUS_UP);
    }

    @Override
    public String getLogTag() {
        return null;
    }

    /**
     * Taps that AppUtil.isFastDoubleClick flags are dropped. Each branch either sets target and
     * breaks to the shared navigation at the end, or handles the tap itself and returns.
     */
    @Override
    public void onClick(View view) {
        if(AppUtil.isFastDoubleClick()){
            return;
        }
        final Class<?> target;
        switch (view.getId()){
            case R.id.meter_status_text:
                if(selectedBill == null || "ICA".equals(selectedBill.getUrlAddress())){
                    return;
                }
                // indexOf gives -1 when selectedBill is not in accountBills. Lookup is by equals.
                Constant.accountIndex = Constant.accountBills.indexOf(selectedBill);
                target = ReadingMeterActivity.class;
                break;
            case R.id.gas_amount_text:
                if (selectedBill == null) {
                    return;
                }
                // Unlike meter and voucher, the amount field opens its bill screen for ICA
                // accounts too.
                Constant.accountIndex = Constant.accountBills.indexOf(selectedBill);
                target = MicroPayBillActivity.class;
                break;
            case R.id.voucher_rule_text:
                if(selectedBill == null || "ICA".equals(selectedBill.getUrlAddress())){
                    return;
                }
                Constant.accountIndex = Constant.accountBills.indexOf(selectedBill);
                target = VoucherRuleActivity.class;
                break;
            case R.id.pay_layout:
                target = PersonalAccountActivity.class;
                break;
            case R.id.dial_layout:
                dialHotline();
                return;
            case R.id.mine_layout:
                // Bind info and invoices need a logged-in user; without one, the login and
                // register screen opens instead.
                if(app.user != null) {
                    target = BindInfoActivity.class;
                }else{
                    target = LoginRegisterActivity.class;
                }
                break;
            case R.id.switch_layout:
                showGasTypeDialog();
                return;
            case R.id.about_layout:
                new ActionHelper("关于我们").record();
                target = AboutUsActivity.class;
                break;
            case R.id.invoice_layout:
                if(app.user != null) {
                    target = InvoiceActivity.class;
                }else{
                    target = LoginRegisterActivity.class;
                }
                break;
            case R.id.shop_layout:
                // The shop needs a network connection; offline, a toast appears and nothing opens.
                if(NetUtils.isNetworkConnected(app)){
                    target = ShopAddressActivity.class;
                }else{
                    ToastUtils.showLongText(app,  getString(R.string.network_not_available));
                    return;
                }
                break;
            case R.id.hd_layout:
                checkCertification();
                return;
            default:
                return;
        }
        ActivityNavigator.start(getActivity(), target);
    }

    private void showGasTypeDialog() {
        // The dialog is built once, and only when allAccounts has entries. Later taps re-show it
        // only while allAccounts is non-empty.
        if(gasTypeDialog == null && (Constant.accountBills != null && Constant.accountBills.size()>0)){
            gasTypeDialog = new AccountListDialog(getActivity(), this, Constant.GasType.ALL);
            gasTypeDialog.setHeader(true, getString(R.string.choose_gas_type));
            gasTypeDialog.show();
            LogUtils.i("kds", "show()");
        } else if(Constant.accountBills != null && Constant.accountBills.size()>0){
            if(gasTypeDialog != null){
                gasTypeDialog.show();
            }
        }
    }

    /**
     * Offline, it only shows a toast. Online, it opens name certification for a logged-in user and
     * login otherwise.
     */
    private void checkCertification() {
        if(NetUtils.isNetworkConnected(app)){
            ActivityNavigator.start(getActivity(), app.user!=null ? NameCertificationActivity.class : LoginRegisterActivity.class);
        }else {
            ToastUtils.showLongText(app,  getString(R.string.network_not_available));
        }
    }

    /**
     * ACTION_DIAL opens the dialer with the number filled in and does not place the call, so no
     * call permission is needed.
     */
    public void dialHotline() {
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_DIAL);
        intent.setData(Uri.parse("tel:5550100"));
        startActivity(intent);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        return inflater.inflate(R.layout.person_pay_fragment_layout2, container, false);
    }

    /**
     * Releases the account dialog and anything held under tag. gasTypeDialog is nulled, so a later
     * showGasTypeDialog would build a new dialog.
     */
    @Override
    public void onDestroy() {
        if(gasTypeDialog != null){
            gasTypeDialog.release();
        }
        if (app != null) {
            app.releaseObject(tag);
        }
        gasTypeDialog = null;
        super.onDestroy();
    }

    public void initData() {
        // The supply status line is set first and does not depend on account data.
        updateStatusText();
        // If the account list has no bills and the session is active, the card is cleared and
        // the bind prompt shown. Otherwise the account list is fetched, and its reply drives
        // updateCard or the prompt.
        if (!app.hasAccountBills(REQ_ACCOUNT_LIST)) {
            if(app.isSessionActive()){
                resetCard();
                showNoBindDialog();
            }else {
                loadAccountList();
            }
        } else {
            updateCard();
        }
    }

    /**
     * Constant.supplyStatus 1 shows the emergency gas text, -1 the unexpected event text, and any
     * other value clears the line.
     */
    private void updateStatusText() {
        if(Constant.supplyStatus == 1){
            remainText.setText(getString(R.string.emergency_gas));
        }else if(Constant.supplyStatus == -1){
            remainText.setText(getString(R.string.unexpected_event));
        }else{
            remainText.setText("");
        }
    }

    /**
     * Only initViews reads this value, so it has no effect once the view exists.
     */
    public void setTopInset(int topInset) {
        this.topInset = topInset;
    }

    /**
     * Grid positions 0 to 3 open different screens for each account type, matching the icon array
     * updateCard chose. A null selection shows the bind prompt instead, and positions past 3 do
     * nothing.
     */
    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
        if(AppUtil.isFastDoubleClick()){
            return;
        }
        if(selectedBill == null){
            showNoBindDialog();
            return;
        }
        Class<?> target = MicroBillActivity.class;
        switch (i) {
            // Position 0: ICA accounts open MicroBillActivity and natural gas opens
            // MicroPayBillActivity. Other classes store the account's place in Constant.lpgBills
            // as lpgAccountIndex and open SendBottleActivity.
            case 0:
                if(selectedBill == null || "ICA".equals(selectedBill.getUrlAddress())){
                    Constant.accountIndex = Constant.accountBills.indexOf(selectedBill);
                    ActivityNavigator.start(getActivity(), target);
                    return;
                }
                if (gasClass.equals("天然气")) {
                    if (selectedBill == null) {
                        return;
                    }
                    Constant.accountIndex = Constant.accountBills.indexOf(selectedBill);
                    target = MicroPayBillActivity.class;
                    ActivityNavigator.start(getActivity(), target);
                } else {
                    Constant.lpgAccountIndex = Constant.lpgBills.indexOf(selectedBill);
                    Intent intent = new Intent(getActivity(), SendBottleActivity.class);
                    startActivity(intent);
                }
                break;

            // Position 1: ICA opens repair records, natural gas keeps the default
            // MicroBillActivity, and other classes open SenBottleQueryActivity.
            case 1:
                if(selectedBill == null || "ICA".equals(selectedBill.getUrlAddress())){
                    Constant.accountIndex = Constant.accountBills.indexOf(selectedBill);
                    ActivityNavigator.start(getActivity(), GasRepairRecordsActivity.class);
                    return;
                }
                if (gasClass.equals("天然气")) {
                    Constant.accountIndex = Constant.accountBills.indexOf(selectedBill);
                    ActivityNavigator.start(getActivity(), target);
                } else {
                    Constant.lpgAccountIndex = Constant.lpgBills.indexOf(selectedBill);
                    target = SenBottleQueryActivity.class;
                    ActivityNavigator.start(getActivity(), target);
                }
                break;
            // Position 2: ICA opens business records without touching the index, natural gas opens
            // repair records, and other classes open the outlets list with the extra type set to
            // lpg.
            case 2:
                if(selectedBill == null || "ICA".equals(selectedBill.getUrlAddress())){
                    target = BusinessRecordsActivity.class;
                    ActivityNavigator.start(getActivity(), target);
                    return;
                }
                if (gasClass.equals("天然气")) {
                    Constant.accountIndex = Constant.accountBills.indexOf(selectedBill);
                    ActivityNavigator.start(getActivity(), GasRepairRecordsActivity.class);
                } else {
                    Intent intent = new Intent(getActivity(), GasOutletsActivity2.class);
                    intent.putExtra("type", "lpg");
                    startActivity(intent);
                }
                break;
            // Position 3 opens the shop orders for every account type.
            case 3:
                ActivityNavigator.start(getActivity(), ShopMyOrderActivity.class);
                break;
        }
    }

    @Override
    public void onPause() {
        // Calls app.releaseObject(tag) on every pause, as requestBillInfo and onDestroy also do.
        // app stays null only if initViews never ran.
        super.onPause();
        if (app != null) {
            app.releaseObject(tag);
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initViews(view);
        initGridView();
        initData();
    }
}
