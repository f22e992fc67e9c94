/*
 * Shows a payment-method screen for a PayOrderRequest passed in the Intent, lets the user choose
 * WeChat or digital RMB, then runs the chosen flow. WeChat builds a parameter map per business
 * type and hands it to a pay helper. The digital-currency path is a chain of async requests whose
 * results all come back through one Handler, told apart by arg1: wallet query, then order
 * submission or wake-URL fetch, then launching the external wallet app, then a result query once
 * the user returns. Across lifecycle callbacks, returnFlow records which flow launched the app,
 * awaitingReturn marks a pending return, and onResume consumes it. payMerTranNo and merTradeDate
 * carry the order from submission to query.
 */
package cn.gallemex.mcs.android.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import cn.gallemex.mcs.android.BaseWhiteActivity;
import cn.gallemex.mcs.android.R;
import cn.gallemex.mcs.android.app.ApplicationController;
import cn.gallemex.mcs.android.bean.DcepBindWalletBean;
import cn.gallemex.mcs.android.bean.DcepTradeContext;
import cn.gallemex.mcs.android.bean.PayOrderRequest;
import cn.gallemex.mcs.android.dialog.LoadingDialog;
import cn.gallemex.mcs.android.utils.AppUtil;
import cn.gallemex.mcs.android.utils.LogUtils;
import cn.gallemex.mcs.android.utils.StringUtils;
import cn.gallemex.mcs.android.utils.ToastUtils;
import cn.gallemex.mcs.android.view.TitleBarView;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import app.account.DcepWalletNet;
import app.account.DigitalCurrencyPayNet;
import app.dialog.AddWalletDialog;
import app.dialog.WalletSelectDialog;
import app.parser.TradeContextParser;
import app.pay.DcepAppLauncher;
import app.pay.PayFlowLogger;
import app.pay.PayResultNavigator;
import pay.PayFlowHelper;
import pay.PayOrderHelper;

/**
 * 支付方式选择页面
 *
 * 功能：
 *  1. 用户选择支付方式（微信支付 / 数字人民币）
 *  2. 选择微信支付 → 按业务类型发起微信支付
 *  3. 选择数字人民币 → 查询绑定钱包 → 选钱包 → 账单交易 → 拉起数币APP → 查单
 *
 * 入参：PayOrderRequest（payOrderRequest 序列化对象）
 */
public class PayMethodSelectActivity extends BaseWhiteActivity implements View.OnClickListener {

    /**
     * Also passed as the request tag on every network call, and used as the key released from
     * ApplicationController in onDestroy.
     */
    private static final String TAG = "PayMethodSelectActivity";

    // 业务缴费微信支付接口
    private static final String URL_RESIDENT_PAY   = "https://pay.gasutility.example/v1/residentService/residentPay";

    // 数币App回跳地址
    private static final String DCEP_RETURN_URI = "gaspayapp://pay/dcep/return";

    // Intent extra key
    private static final String EXTRA_PAY_ORDER_REQUEST = "payOrderRequest";

    // UI
    @BindView(R.id.titleBar)
    TitleBarView mTitleBar;
    @BindView(R.id.tvAmount)
    TextView mTvAmount;
    @BindView(R.id.tvTitle)
    TextView mTvTitle;
    @BindView(R.id.layoutWx)
    View mLayoutWx;
    @BindView(R.id.cbWx)
    CheckBox mCbWx;
    @BindView(R.id.layoutDcep)
    View mLayoutDcep;
    @BindView(R.id.cbDcep)
    CheckBox mCbDcep;
    @BindView(R.id.btnConfirm)
    Button mBtnConfirm;

    // 入参
    private PayOrderRequest payOrder;

    // 当前选择的支付渠道：1=微信，2=数字人民币
    private int channel = 1;
    // 用户选中的钱包
    private DcepBindWalletBean selectedWallet;
    // 数币下单相关（账单交易）
    private String payMerTranNo;
    /**
     * Filled from the trade response, or set to today's date by ensureMerTradeDate when still
     * empty. It is cleared together with payMerTranNo by clearPayContext.
     */
    private String merTradeDate;
    // 数币App回跳后的处理流程：0=无，1=支付，2=绑定钱包
    private int returnFlow = 0;
    // 是否有待处理的数币App回跳
    private boolean awaitingReturn;
    // 加载中弹窗
    private LoadingDialog loadingDialog;
    // 数币钱包请求
    private DcepWalletNet bindWalletClient;
    // 数币支付请求
    private DigitalCurrencyPayNet paymentClient;

    /**
     * Every callback from both network clients lands here. what 0 means success and what 1 means
     * failure, and arg1 echoes the request id each call was started with.
     */
    private final Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Loading is dismissed before any branching, so a request's spinner closes on success
            // and on failure alike.
            dismissLoading();
            switch (msg.what) {
                // 请求成功，arg1 区分请求：1=查绑定钱包，2=wakeAppUrl，4=下单，3=查单
                case 0:
                    PayFlowLogger.logInfoMessage("S21_Handler回调", "SUCCESS arg1=" + msg.arg1
                            + " obj=" + (msg.obj == null ? "null" : msg.obj.getClass().getSimpleName()));
                    if (msg.arg1 == 1) {
                        // The cast relies on the wallet client posting a list for request id 1.
                        handleBindWalletResult((List<DcepBindWalletBean>) msg.obj);
                    } else if (msg.arg1 == 2) {
                        handleWakeAppSuccess((DcepTradeContext) msg.obj);
                    } else if (msg.arg1 == 4) {
                        // For business payments a successful order goes straight to the success
                        // page and the response body is ignored. Other types parse the body for a
                        // wake URL and order identifiers.
                        if (payOrder != null && payOrder.getPayBizType() == PayOrderRequest.BIZ_BUSINESS) {
                            handleBusinessTradeSuccess();
                        } else {
                            handleDcepTradeSuccess((String) msg.obj);
                        }
                    } else if (msg.arg1 == 3) {
                        handleQueryPayResult((String) msg.obj);
                    }
                    break;

                // 请求失败
                case 1:
                    // Failure only logs and shows a toast. Channel, selected wallet and saved
                    // order context are left as they are, so the user can confirm again.
                    PayFlowLogger.logErrorMessage("S19_支付失败", "ERROR arg1=" + msg.arg1
                            + " arg2=" + msg.arg2 + " msg=" + msg.obj);
                    if (msg.obj != null) {
                        ToastUtils.showLongText(PayMethodSelectActivity.this, (String) msg.obj);
                    } else {
                        ToastUtils.showLongText(PayMethodSelectActivity.this, "请求失败，请稍后重试");
                    }
                    break;

                default:
                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // When isProcessKilled reports true, setup stops right after super.onCreate, so no layout
        // is set and no views are bound.
        if (isProcessKilled()) {
            return;
        }
        setContentView(R.layout.activity_pay_method_select);
        ButterKnife.bind(this);

        initData();
        // initData has already called finish when the request is missing. Returning here skips
        // initView, which reads payOrder throughout.
        if (payOrder == null) {
            return;
        }
        initView();
    }

    private void initData() {
        // 从Intent中获取支付请求对象
        payOrder = (PayOrderRequest) getIntent().getSerializableExtra(EXTRA_PAY_ORDER_REQUEST);
        if (payOrder == null) {
            LogUtils.e(TAG, "initData payOrderRequest is null");
            ToastUtils.showShortText(this, "支付参数错误");
            finish();
            return;
        }
        LogUtils.i(TAG, "initData bizType=" + payOrder.getPayBizType()
                + " companyCode=" + payOrder.getCompanyCode()
                + " amount=" + payOrder.getPayAmount());
        PayFlowLogger.logInfoMessage("S01_进入选支付页", "bizType=" + payOrder.getPayBizType()
                + " companyCode=" + payOrder.getCompanyCode()
                + " customerId=" + payOrder.getCustomerId()
                + " amount=" + payOrder.getPayAmount()
                + " payment=" + payOrder.getPayment());
        // Both clients post to the same handler, so the arg1 request ids are the only way their
        // responses are told apart.
        bindWalletClient = new DcepWalletNet(handler);
        paymentClient = new DigitalCurrencyPayNet(handler);
    }

    private void initView() {
        // 头部
        mTitleBar.setActivity(this);
        mTitleBar.setTitle(getString(R.string.select_payment_method_title));

        // 支付金额
        DecimalFormat df = new DecimalFormat("#0.00");
        // The pattern "#0.00" turns "12.5" into "12.50" and ".5" into "0.50". If parsing throws,
        // the raw string is shown as given. This displayed text is later passed to the wallet
        // dialogs as the amount.
        try {
            double amount = Double.parseDouble(payOrder.getPayAmount());
            mTvAmount.setText(df.format(amount));
        } catch (Exception e) {
            mTvAmount.setText(payOrder.getPayAmount());
        }

        // 支付标题
        if (!StringUtils.isEmpty(payOrder.getPayTitle())) {
            // The title is replaced only when non-empty; otherwise the layout's own text stays.
            mTvTitle.setText(payOrder.getPayTitle());
        }

        // 点击事件
        mLayoutWx.setOnClickListener(this);
        mLayoutDcep.setOnClickListener(this);
        mBtnConfirm.setOnClickListener(this);

        // 默认选择微信支付
        selectChannel(1);
    }

    // ==================== 支付渠道选择 ====================

    /**
     * 选择支付渠道
     * @param ch 1=微信支付, 2=数字人民币
     */
    private void selectChannel(int ch) {
        // onConfirmPay reads channel. The unselected box is INVISIBLE rather than GONE, so both
        // rows keep their layout space. Any value other than 1 is drawn as the digital-RMB choice.
        channel = ch;
        LogUtils.i(TAG, "selectChannel channel=" + ch);
        if (ch == 2) {
            PayFlowLogger.logInfoMessage("S02_选择数字人民币", "user select DCEP channel");
        }
        if (ch == 1) {
            mCbWx.setChecked(true);
            mCbWx.setVisibility(View.VISIBLE);
            mCbDcep.setChecked(false);
            mCbDcep.setVisibility(View.INVISIBLE);
        } else {
            mCbDcep.setChecked(true);
            mCbDcep.setVisibility(View.VISIBLE);
            mCbWx.setChecked(false);
            mCbWx.setVisibility(View.INVISIBLE);
        }
    }

    // ==================== 点击事件 ====================

    @Override
    public void onClick(View v) {
        // The double-click guard covers row taps as well as the confirm button, so a quick second
        // tap is dropped.
        if (AppUtil.isFastDoubleClick()) return;
        int id = v.getId();
        if (id == R.id.layoutWx) {
            selectChannel(1);
        } else if (id == R.id.layoutDcep) {
            selectChannel(2);
        } else if (id == R.id.btnConfirm) {
            onConfirmPay();
        }
    }

    // ==================== 确认支付 ====================

    private void onConfirmPay() {
        // 支付参数缺失时不处理
        if (payOrder == null) {
            return;
        }
        LogUtils.i(TAG, "onConfirmPay channel=" + channel);
        if (channel == 2) {
            PayFlowLogger.logInfoMessage("S03_确认支付", "start DCEP flow companyCode="
                    + payOrder.getCompanyCode() + " amount=" + payOrder.getPayAmount());
        }
        // Only 1 and 2 are ever set by selectChannel, so no other channel reaches here.
        if (channel == 1) {
            startWeChatPay();
        } else if (channel == 2) {
            queryDcepBindWallet();
        }
    }

    // ==================== 微信支付 ====================

    /**
     * 根据业务类型拼接参数发起微信支付：
     *   - 4 → 充值
     *   - 1 → 燃气费
     *   - 3 → 业务缴费
     */
    private void startWeChatPay() {
        // Loading is shown before branching. The unsupported branch dismisses it itself; otherwise
        // it stays until the handler, callActivityBack or onDestroy dismisses it.
        showLoading();
        Map<String, String> params;

        if (payOrder.getPayBizType() == PayOrderRequest.BIZ_RECHARGE) {
            params = buildRechargePayParams();
            LogUtils.i(TAG, "startWeChatPay recharge totalAmount=" + params.get("totalAmount"));
            // The integer passed to startPay follows the Javadoc mapping: 4 recharge, 1 gas, 3
            // business.
            new PayOrderHelper(this).startPay(params, 4);
        } else if (payOrder.getPayBizType() == PayOrderRequest.BIZ_GAS) {
            params = buildGasPayParams();
            LogUtils.i(TAG, "startWeChatPay gas recordId=" + payOrder.getRecordId());
            new PayOrderHelper(this).startPay(params, 1);
        } else if (payOrder.getPayBizType() == PayOrderRequest.BIZ_BUSINESS) {
            params = buildBusinessPayParams();
            LogUtils.i(TAG, "startWeChatPay business I_HUAJIADH=" + params.get("I_HUAJIADH"));
            // Business payments go through PayFlowHelper with the fixed resident-pay endpoint, not
            // PayOrderHelper.
            new PayFlowHelper(this, params).startPay(URL_RESIDENT_PAY, 3);
        } else {
            dismissLoading();
            LogUtils.e(TAG, "startWeChatPay unsupported bizType=" + payOrder.getPayBizType());
            ToastUtils.showShortText(this, "暂不支持该业务的微信支付");
        }
    }

    /**
     * [燃气费] 构建微信支付参数
     */
    private Map<String, String> buildGasPayParams() {
        Map<String, String> params = new HashMap<>();
        // Gas hard-codes payment as "GAS", whereas recharge passes payOrder.getPayment() through.
        // Both send totalAmount, not the payAmount shown on screen.
        params.put("companyCode", payOrder.getCompanyCode());
        params.put("customerId", payOrder.getCustomerId());
        params.put("recordId", payOrder.getRecordId());
        params.put("totalAmount", payOrder.getTotalAmount());
        params.put("payment" ,"GAS");//支付类型
        params.put("scene" ,"APP");//应用场景
        params.put("origin" ,"Android");//请求来源
        // A fresh timestamp is taken each time the map is built.
        params.put("timestamp", StringUtils.getTimeStamp());
        return params;
    }

    /**
     * [充值缴费] 构建微信支付参数
     * recordId 为空时传空字符串
     */
    private Map<String, String> buildRechargePayParams() {
        Map<String, String> params = new HashMap<>();
        params.put("companyCode", payOrder.getCompanyCode());
        params.put("customerId", payOrder.getCustomerId());
        // Null and empty recordId both become "", so the key is always present with a string
        // value.
        params.put("recordId", StringUtils.isEmpty(payOrder.getRecordId()) ? "" : payOrder.getRecordId());
        params.put("totalAmount", payOrder.getTotalAmount());
        params.put("payment" ,payOrder.getPayment());//支付类型
        params.put("scene" ,"APP");//应用场景
        params.put("origin" ,"Android");//请求来源
        params.put("timestamp", StringUtils.getTimeStamp());
        return params;
    }

    /**
     * [业务缴费] 构建微信支付参数
     */
    private Map<String, String> buildBusinessPayParams() {
        // The business map uses different keys: company instead of companyCode, and the pay serial
        // number under I_HUAJIADH. No amount is sent.
        Map<String, String> params = new HashMap<>();
        params.put("workNo", payOrder.getWorkNo());
        params.put("company", payOrder.getCompanyCode());
        params.put("I_HUAJIADH", payOrder.getPaySerialNo());
        return params;
    }

    // ==================== 数字人民币支付 ====================

    private void queryDcepBindWallet() {
        // Called from confirm and again after returning from the bind-wallet flow, so a newly
        // bound wallet shows up.
        showLoading();
        LogUtils.i(TAG, "queryDcepBindWallet companyCode=" + payOrder.getCompanyCode());
        PayFlowLogger.logInfoMessage("S04_查询绑定钱包→请求", "companyCode=" + payOrder.getCompanyCode());
        // Request id 1 routes the response to handleBindWalletResult.
        bindWalletClient.queryBindWalletResult(1,
                payOrder.getCompanyCode(), TAG);
    }

    private void handleBindWalletResult(List<DcepBindWalletBean> wallets) {
        PayFlowLogger.logInfoMessage("S05_查询绑定钱包→响应",
                "walletCount=" + (wallets == null ? 0 : wallets.size()));
        // A null list and an empty list are handled the same way: the user is offered to add a
        // wallet.
        if (wallets == null || wallets.isEmpty()) {
            LogUtils.i(TAG, "handleBindWalletSuccess empty, show add wallet dialog");
            PayFlowLogger.logInfoMessage("S06_无绑定钱包", "show add wallet dialog");
            showAddWalletDialog();
            return;
        }
        // Example: three wallets, one null and one with an empty bankCode, leave one payable
        // wallet, and only that one is listed in the selection dialog.
        final List<DcepBindWalletBean> filtered = filterPayableWallets(wallets);
        if (filtered.isEmpty()) {
            LogUtils.e(TAG, "handleBindWalletSuccess no wallet with bankCode");
            PayFlowLogger.logInfoMessage("S06_无绑定钱包", "wallet list exists but no bankCode, show add wallet dialog");
            showAddWalletDialog();
            return;
        }
        LogUtils.i(TAG, "handleBindWalletSuccess payable size=" + filtered.size());
        PayFlowLogger.logInfoMessage("S07_展示选钱包弹窗", "payableWalletCount=" + filtered.size());
        showWalletSelectDialog(filtered);
    }

    private void showWalletSelectDialog(final List<DcepBindWalletBean> wallets) {
        // The amount shown in the dialog is the formatted TextView text, not the raw request
        // field.
        new WalletSelectDialog(this,
                mTvAmount.getText().toString(),
                wallets,
                new WalletSelectDialog.WalletPickListener() {
                    @Override
                    public void onPick(DcepBindWalletBean wallet) {
                        PayFlowLogger.logInfoMessage("S08_用户选择钱包", "bankCode="
                                + (wallet == null ? "null" : wallet.getBankCode())
                                + " bankName=" + (wallet == null ? "null" : wallet.getBankName()));
                        onWalletPicked(wallet);
                    }
                },
                new WalletSelectDialog.WalletAddRequestListener() {
                    @Override
                    public void onAddWallet() {
                        PayFlowLogger.logInfoMessage("S09_用户添加钱包", "from wallet select dialog");
                        // The selection is cleared before the bind flow so a wallet picked earlier
                        // is not carried into it.
                        selectedWallet = null;
                        requestDcepWakeAppUrl();
                    }
                })
                .showDialog();
    }

    private void showAddWalletDialog() {
        // Same bind path as adding from the selection dialog: clear the selection, then fetch a
        // wake URL.
        new AddWalletDialog(this, mTvAmount.getText().toString(), new AddWalletDialog.AddWalletListener() {
            @Override
            public void onAddWallet() {
                PayFlowLogger.logInfoMessage("S09_用户添加钱包", "from add wallet dialog");
                selectedWallet = null;
                requestDcepWakeAppUrl();
            }
        }).showDialog();
    }

    private List<DcepBindWalletBean> filterPayableWallets(List<DcepBindWalletBean> wallets) {
        List<DcepBindWalletBean> result = new ArrayList<>();
        for (DcepBindWalletBean wallet : wallets) {
            // Null entries and wallets with an empty bankCode are dropped, because the trade
            // request needs a bankCode.
            if (wallet == null || StringUtils.isEmpty(wallet.getBankCode())) {
                continue;
            }
            result.add(wallet);
        }
        return result;
    }

    private void onWalletPicked(DcepBindWalletBean wallet) {
        // The picked wallet is checked again here because the dialog callback can deliver null.
        if (wallet == null || StringUtils.isEmpty(wallet.getBankCode())) {
            ToastUtils.showLongText(this, "银行钱包信息无效，请重新选择");
            return;
        }
        // Stored before the trade request because requestDcepBillTrade reads the field and takes
        // no parameter.
        selectedWallet = wallet;
        requestDcepBillTrade();
    }

    private void requestDcepWakeAppUrl() {
        showLoading();
        LogUtils.i(TAG, "requestDcepWakeAppUrl wallet=" + (selectedWallet == null ? "null" : selectedWallet.getBankName()));
        PayFlowLogger.logInfoMessage("S12_wakeAppUrl→请求", "companyCode=" + payOrder.getCompanyCode()
                + " returnUrl=" + DCEP_RETURN_URI);
        // Request id 2 routes the response to handleWakeAppSuccess. The return URI is given so the
        // wallet app can come back into this app, which arrives via onNewIntent.
        bindWalletClient.queryWakeAppUrl(2,
                payOrder.getCompanyCode(), DCEP_RETURN_URI, TAG);
    }

    private void handleWakeAppSuccess(DcepTradeContext context) {
        // A missing context or empty wake URL stops the flow with a toast. No app is launched and
        // returnFlow stays unchanged.
        if (context == null || StringUtils.isEmpty(context.getWakeUrl())) {
            PayFlowLogger.logErrorMessage("S19_支付失败", "wakeAppUrl empty");
            ToastUtils.showLongText(this, "获取数字人民币支付链接失败");
            return;
        }
        // 清除旧的交易上下文
        clearPayContext();
        LogUtils.i(TAG, "handleWakeAppSuccess bind wallet url length=" + context.getWakeUrl().length());
        PayFlowLogger.logInfoMessage("S13_wakeAppUrl→响应", "bind wallet wakeUrl=" + context.getWakeUrl());
        // Starts the bind flow (returnFlow 2). A failed launch is only logged here, with no toast,
        // unlike the payment launch.
        if (!launchBindWalletApp(context.getWakeUrl())) {
            PayFlowLogger.logErrorMessage("S19_支付失败", "launch DCEP app failed");
        }
    }

    private void handleDcepTradeSuccess(String response) {
        LogUtils.i(TAG, "handleDcepTradeSuccess result=" + response);
        // Order number and date are saved before the wake URL is checked, so the later result
        // query has them whichever branch is taken.
        DcepTradeContext context = TradeContextParser.parseTradeContext(response);
        saveOrderContext(context);
        // Defaults the trade date to today when the response carried none.
        ensureMerTradeDate();
        PayFlowLogger.logInfoMessage("S11_trade下单→响应", "hasWakeUrl="
                + !StringUtils.isEmpty(context.getWakeUrl())
                + " payMerTranNo=" + payMerTranNo + " merTradeDate=" + merTradeDate);
        // With a wake URL the wallet app is launched and the result is checked on return. Without
        // one the trade is treated as already paid.
        if (!StringUtils.isEmpty(context.getWakeUrl())) {
            PayFlowLogger.logInfoMessage("S14_拉起数币App", "from trade response, wakeUrl=" + context.getWakeUrl());
            if (!launchPaymentApp(context.getWakeUrl())) {
                PayFlowLogger.logErrorMessage("S19_支付失败", "launch DCEP app failed");
                ToastUtils.showLongText(this, "无法打开数字人民币App");
            }
            return;
        }
        LogUtils.i(TAG, "handleDcepTradeSuccess trade 0000, navigate pay success");
        PayFlowLogger.logInfoMessage("S18_跳转支付成功页", "trade 0000 without wakeUrl, direct success");
        navigatePaySuccess();
    }

    /**
     * 业务缴费数币下单成功：直接跳转成功页。
     */
    private void handleBusinessTradeSuccess() {
        // No order context is saved for business payments, so nothing is queried afterwards.
        LogUtils.i(TAG, "handleBusinessDcepTradeSuccess direct success");
        PayFlowLogger.logInfoMessage("S18_跳转支付成功页", "residentDigitalCurrencyPay 0000, direct success");
        navigatePaySuccess();
    }

    private void requestDcepBillTrade() {
        // Guards a direct call without a picked wallet. The normal path goes through
        // onWalletPicked, which already checks both conditions.
        if (selectedWallet == null) {
            ToastUtils.showLongText(this, "请选择银行钱包");
            return;
        }
        String bankCode = selectedWallet.getBankCode();
        if (StringUtils.isEmpty(bankCode)) {
            ToastUtils.showLongText(this, "银行钱包 code 不能为空");
            return;
        }
        // Only the trimmed code is sent; the stored wallet keeps its original value.
        bankCode = bankCode.trim();
        showLoading();
        LogUtils.i(TAG, "requestDcepBillTrade bankCode=" + bankCode
                + " bankName=" + selectedWallet.getBankName()
                + " bizType=" + payOrder.getPayBizType() + " payment=" + resolvePaymentType());
        PayFlowLogger.logInfoMessage("S10_trade下单→请求", "bankCode=" + bankCode
                + " bankName=" + selectedWallet.getBankName()
                + " bizType=" + payOrder.getPayBizType()
                + " payment=" + resolvePaymentType()
                + " amount=" + payOrder.getTotalAmount());
        // Request id 4 sends the whole order plus the bank code. The handler then picks business
        // or general handling by bizType.
        paymentClient.submitTrade(4,
                payOrder, bankCode, TAG);
    }

    private boolean launchBindWalletApp(String wakeUrl) {
        // returnFlow is set before the launch attempt and stays set if the launch fails.
        // awaitingReturn is raised only on success, so onResume acts only after a successful
        // launch or an onNewIntent while a flow is recorded.
        returnFlow = 2;
        PayFlowLogger.logInfoMessage("S14_拉起数币App", "bind wallet flow, wakeUrl=" + wakeUrl);
        boolean launched = DcepAppLauncher.launchDcepApp(this, wakeUrl);
        if (launched) {
            awaitingReturn = true;
            PayFlowLogger.logInfoMessage("S14_拉起数币App", "launch ok, wait bind return");
        }
        return launched;
    }

    private boolean launchPaymentApp(String wakeUrl) {
        // Same launch pattern as the bind flow, but returnFlow 1 makes the return trigger a result
        // query instead of a wallet re-query.
        returnFlow = 1;
        PayFlowLogger.logInfoMessage("S14_拉起数币App", "payment flow, wakeUrl=" + wakeUrl);
        boolean launched = DcepAppLauncher.launchDcepApp(this, wakeUrl);
        if (launched) {
            awaitingReturn = true;
            PayFlowLogger.logInfoMessage("S14_拉起数币App", "launch ok, wait payment return");
        }
        return launched;
    }

    private void requestDcepPayResultQuery() {
        // The query always sends a date, defaulting to today when none was saved.
        ensureMerTradeDate();
        // Without an order number no query is made, and the success page is shown directly.
        if (StringUtils.isEmpty(payMerTranNo)) {
            LogUtils.i(TAG, "requestDcepPayResultQuery missing payMerTranNo, navigate success");
            PayFlowLogger.logInfoMessage("S16_查单→请求", "skip query, missing payMerTranNo, navigate success directly");
            navigatePaySuccess();
            return;
        }
        showLoading();
        LogUtils.i(TAG, "requestDcepPayResultQuery payMerTranNo=" + payMerTranNo
                + " merTradeDate=" + merTradeDate);
        PayFlowLogger.logInfoMessage("S16_查单→请求", "payMerTranNo=" + payMerTranNo
                + " merTradeDate=" + merTradeDate + " payment=" + resolvePaymentType());
        // Request id 3 routes the response to handleQueryPayResult.
        paymentClient.queryPayResult(3,
                payOrder.getCompanyCode(), payMerTranNo, merTradeDate,
                resolvePaymentType(), TAG);
    }

    private void handleQueryPayResult(String response) {
        LogUtils.i(TAG, "handleQueryPayResultSuccess result=" + response);
        PayFlowLogger.logInfoMessage("S17_查单→响应", "result=" + response);
        // Only a response that isPayFailed flags counts as failure. Every other response goes to
        // the success page.
        if (TradeContextParser.isPayFailed(response)) {
            String msg = TradeContextParser.parseResultMessage(response);
            if (StringUtils.isEmpty(msg)) {
                msg = "支付未完成，请稍后查询";
            }
            PayFlowLogger.logErrorMessage("S19_支付失败", "query explicit failure: " + msg);
            showPayFailure(msg);
            return;
        }
        PayFlowLogger.logInfoMessage("S18_跳转支付成功页", "query success, navigate");
        navigatePaySuccess();
    }

    private void handleDcepReturn() {
        // returnFlow is reset at once, so a later onNewIntent no longer marks a return as pending
        // and the return is handled once.
        int flow = returnFlow;
        returnFlow = 0;
        LogUtils.i(TAG, "handleDcepReturn flow=" + flow + " payMerTranNo=" + payMerTranNo);
        PayFlowLogger.logInfoMessage("S15_数币App回跳", "handleDcepReturn flow=" + flow
                + " payMerTranNo=" + payMerTranNo);
        // Flow 2 (bind) clears the order context and re-queries wallets. Any other value,
        // including 0, falls through to the result query.
        if (flow == 2) {
            clearPayContext();
            PayFlowLogger.logInfoMessage("S04_查询绑定钱包→请求", "re-query bind wallet after DCEP app return");
            queryDcepBindWallet();
            return;
        }
        requestDcepPayResultQuery();
    }

    // ==================== 工具方法 ====================

    private void saveOrderContext(DcepTradeContext context) {
        // Only non-empty values overwrite, so a number saved earlier survives a response that
        // lacks one.
        if (context == null) {
            return;
        }
        if (!StringUtils.isEmpty(context.getPayMerTranNo())) {
            payMerTranNo = context.getPayMerTranNo();
        }
        if (!StringUtils.isEmpty(context.getMerTradeDate())) {
            merTradeDate = context.getMerTradeDate();
        }
        PayFlowLogger.logInfoMessage("S20_保存订单上下文", "payMerTranNo=" + payMerTranNo
                + " merTradeDate=" + merTradeDate);
    }

    private void ensureMerTradeDate() {
        if (StringUtils.isEmpty(merTradeDate)) {
            merTradeDate = TradeContextParser.todayDateString();
        }
    }

    /**
     * Called before launching the bind flow and again on its return, so neither a wallet re-query
     * nor a later trade sees an older order.
     */
    private void clearPayContext() {
        payMerTranNo = null;
        merTradeDate = null;
    }

    private int getCurrentBizType() {
        // With no request, navigation falls back to the recharge business type.
        return payOrder != null ? payOrder.getPayBizType() : PayOrderRequest.BIZ_RECHARGE;
    }

    /**
     * An explicit payment value wins. Otherwise the value comes from the business type: payment
     * empty with gas gives "GAS", business gives "BUSI", and any other type gives "RECHARGE".
     */
    private String resolvePaymentType() {
        if (payOrder == null) {
            return "RECHARGE";
        }
        if (!StringUtils.isEmpty(payOrder.getPayment())) {
            return payOrder.getPayment();
        }
        if (payOrder.getPayBizType() == PayOrderRequest.BIZ_GAS) {
            return "GAS";
        }
        if (payOrder.getPayBizType() == PayOrderRequest.BIZ_BUSINESS) {
            return "BUSI";
        }
        return "RECHARGE";
    }

    private void showPayFailure(String msg) {
        // Navigates to the failure page and finishes this activity, so nothing after this call
        // should rely on the screen.
        PayResultNavigator.navigatePayFailureAndFinish(this, getCurrentBizType(), msg);
    }

    private void navigatePaySuccess() {
        PayResultNavigator.navigatePaySuccessAndFinish(this, getCurrentBizType());
    }

    private void showLoading() {
        // Created lazily. The isShowing check keeps back-to-back requests from showing the same
        // dialog twice.
        if (loadingDialog == null) {
            loadingDialog = new LoadingDialog(this);
        }
        if (!loadingDialog.isShowing()) {
            loadingDialog.show();
        }
    }

    private void dismissLoading() {
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
        // Nulled even when it was not showing, so the next showLoading builds a new dialog.
        loadingDialog = null;
    }

    @Override
    public void callActivityBack(int callBackId) {
        super.callActivityBack(callBackId);
        LogUtils.i(TAG, "callActivityBack code=" + callBackId);
        // The only effect here beyond the superclass is logging and closing the spinner left open
        // by startWeChatPay.
        dismissLoading();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent makes getIntent return the return intent. The URI itself is only logged, never
        // parsed.
        setIntent(intent);
        String uri = intent != null && intent.getData() != null ? String.valueOf(intent.getData()) : "";
        LogUtils.i(TAG, "onNewIntent dcep return uri=" + uri);
        PayFlowLogger.logInfoMessage("S15_数币App回跳", "onNewIntent uri=" + uri);
        // A return counts only while a launch is recorded. The actual handling waits for onResume,
        // which follows onNewIntent.
        if (returnFlow != 0) {
            awaitingReturn = true;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (awaitingReturn) {
            LogUtils.i(TAG, "onResume handle dcep return pending");
            PayFlowLogger.logInfoMessage("S15_数币App回跳", "onResume dcepReturnPending=true payMerTranNo=" + payMerTranNo);
            // Cleared before handling so a later resume does not start a second query or wallet
            // re-query.
            awaitingReturn = false;
            handleDcepReturn();
        }
    }

    @Override
    protected void onDestroy() {
        PayFlowLogger.logInfoMessage("S21_Handler回调", "PayMethodSelectActivity onDestroy");
        // Dismissed before destruction so the dialog window is not left attached to a destroyed
        // activity.
        dismissLoading();
        // Releases whatever ApplicationController holds under this activity's TAG, the same tag
        // passed with the network requests.
        ApplicationController.getInstance().releaseObject(TAG);
        super.onDestroy();
    }

}
