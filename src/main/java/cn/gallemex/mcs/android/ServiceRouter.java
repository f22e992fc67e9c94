/*
 * Routes selections, given as an operateTyp group and a typ item, to app pages, gating most of
 * them on login, a loaded account list and a bound account. The public handle methods map each
 * pair either to an activity class or to a numeric page id that buildIntent turns into an Intent
 * with extras. When the account list is not yet loaded, requestUserInfo shows a loading dialog and
 * queries the list with a request id. The reply reaches handler, which closes the dialog and uses
 * that id to resume the route. Pages opened through startIntentPage or startClassPage first record
 * their action name through ActionHelper.
 */
package cn.gallemex.mcs.android;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import cn.gallemex.mcs.android.activity.AmountChartActivity1;
import cn.gallemex.mcs.android.activity.ApplyForGasFeiSelectActivity;
import cn.gallemex.mcs.android.activity.ApplyLPGActivity;
import cn.gallemex.mcs.android.activity.BillingActivity;
import cn.gallemex.mcs.android.activity.BindInfoActivity;
import cn.gallemex.mcs.android.activity.BusinessInstructionsActivity;
import cn.gallemex.mcs.android.activity.BusinessPayActivity;
import cn.gallemex.mcs.android.activity.CancelRecoveryBillActivity;
import cn.gallemex.mcs.android.activity.CutOffInfoActivity;
import cn.gallemex.mcs.android.activity.FJSelectQueryActivity;
import cn.gallemex.mcs.android.activity.FeedBackActivity;
import cn.gallemex.mcs.android.activity.GasKnowledgeActivity;
import cn.gallemex.mcs.android.activity.GasOutletsActivity;
import cn.gallemex.mcs.android.activity.GasOutletsActivity2;
import cn.gallemex.mcs.android.activity.GasRepairRecordsActivity;
import cn.gallemex.mcs.android.activity.GasWarrantyDetailActivity;
import cn.gallemex.mcs.android.activity.GasWarrantyZaojuActiivity;
import cn.gallemex.mcs.android.activity.LpgSaftyAnduseActivity;
import cn.gallemex.mcs.android.activity.MicroBillActivity;
import cn.gallemex.mcs.android.activity.MicroPayBillActivity;
import cn.gallemex.mcs.android.activity.NoticeActivity;
import cn.gallemex.mcs.android.activity.OnlineServiceActivity;
import cn.gallemex.mcs.android.activity.QueryHistoryBusinessActivity;
import cn.gallemex.mcs.android.activity.ReadingMeterActivity;
import cn.gallemex.mcs.android.activity.RechargeRecordActivity;
import cn.gallemex.mcs.android.activity.ReplyActivity;
import cn.gallemex.mcs.android.activity.SenBottleQueryActivity;
import cn.gallemex.mcs.android.activity.SendBottleActivity;
import cn.gallemex.mcs.android.activity.VoucherRuleActivity;
import cn.gallemex.mcs.android.activity.WebViewNoticeActivity;
import cn.gallemex.mcs.android.app.ApplicationController;
import cn.gallemex.mcs.android.bean.User;
import cn.gallemex.mcs.android.dialog.LoadingDialog;
import cn.gallemex.mcs.android.utils.AppUtil;
import cn.gallemex.mcs.android.utils.StringUtils;
import cn.gallemex.mcs.android.utils.ToastUtils;

import app.account.AccountRequests;

import helper.ActionHelper;
import navigation.ActivityNavigator;

public class ServiceRouter {

    /**
     * Used to build intents, read string resources and start pages, so it must stay valid for as
     * long as the router routes.
     */
    private Context context;
    /**
     * Source of login state, account-list state and the hasAccountBills checks, and the context
     * for the toasts in handler.
     */
    private ApplicationController appController;
    /**
     * Passed both to releaseObject and to queryAccountList each time the account list is
     * requested.
     */
    private final String userKey;

    /**
     * Holds the dialog only while a request is in flight; setLoading(false) resets it to null.
     */
    private LoadingDialog loadingDialog;

    // Resumes the pending route once the account list has been loaded
    private Handler handler = new Handler() {
        // The no-argument Handler binds to the Looper of the thread that constructs the router, so
        // replies from AccountRequests are handled on that thread, which must have a Looper or
        // construction fails.
        @Override
        public void handleMessage(Message msg) {
            // Closing the dialog first means it closes on success, on failure and on unknown ids
            // alike.
            setLoading(false);
            // what 0 signals the list has loaded, with arg1 carrying the id given to
            // requestUserInfo; what 1 signals failure with an optional message in obj. Any other
            // what value only closes the dialog.
            switch (msg.what) {
                case 0:
                    // Cases call the binding-check helpers rather than the login routes, so a list
                    // that is still not loaded cannot start another request and loop; the callers
                    // in this class check login before requesting.
                    int requestId = msg.arg1;
                    switch (requestId) {
                        case 100:
                            // Ids 100 to 105 match the requestIds passed by handleBilling, so each
                            // resumes the page handleBilling would have opened; 103 goes through
                            // buildIntent, the others by class.
                            routeClassIfGasAccountBound("抄表服务", ReadingMeterActivity.class);
                            break;
                        case 101:
                            routeClassIfGasAccountBound("缴费服务", MicroPayBillActivity.class);
                            break;
                        case 102:
                            routeClassIfGasAccountBound("账单查询", MicroBillActivity.class);
                            break;
                        case 103:
                            routeIfGasAccountBound("账单查询", 103);
                            break;
                        case 104:
                            routeClassIfGasAccountBound("缴费服务", VoucherRuleActivity.class);

                            break;
                        case 105:
                            routeClassIfGasAccountBound("缴费服务", RechargeRecordActivity.class);
                            break;
                        // Ids 301 to 307 are the requestId half of the routeWithLogin calls in
                        // handleBusinessApply. Each case reopens the page named by that call's
                        // pageId: 301 goes to buildIntent id 2, and 306 to id 6. 304 opens
                        // BillingActivity by class instead.
                        case 301:
                            routeIfGasAccountBound("业务申请", 2);
                            break;
                        case 302:
                            routeIfGasAccountBound("业务申请", 3);
                            break;
                        case 303:
                            routeIfGasAccountBound("业务申请", 4);
                            break;
                        case 304:
                            routeClassIfGasAccountBound("业务申请", BillingActivity.class);
                            break;
                        case 305:
                            routeIfGasAccountBound("业务申请", 5);
                            break;
                        case 306:
                            routeIfGasAccountBound("业务申请", 6);
                            break;
                        case 307:
                            routeIfGasAccountBound("业务申请", 7);
                            break;
                        case 402:
                            // 402 and 430 come from handleLpgApply and test hasAccountBills(2)
                            // rather than 1, opening their pages by class without recording an
                            // action name.
                            if (appController.hasAccountBills(2)) {
                                context.startActivity(new Intent(context, SendBottleActivity.class));
                                break;

                            }
                            // Reached when the hasAccountBills check fails, sending the user to
                            // the binding page instead.
                            openBindInfo();
                            break;
                        case 430:
                            if (appController.hasAccountBills(2)) {
                                ActivityNavigator.start(context, SenBottleQueryActivity.class);
                                break;
                            }
                            openBindInfo();
                            break;
                        case 500:
                            // Ids 500 to 506 come from handleGasRepair, where pageId and requestId
                            // are equal, so each id is also its own buildIntent id.
                            routeIfGasAccountBound("燃气报修", 500);
                            break;
                        case 501:
                            routeIfGasAccountBound("燃气报修", 501);
                            break;
                        case 502:
                            routeIfGasAccountBound("燃气报修", 502);
                            break;
                        case 503:
                            routeIfGasAccountBound("燃气报修", 503);
                            break;
                        case 504:
                            routeIfGasAccountBound("燃气报修", 504);
                            break;
                        case 505:
                            routeIfGasAccountBound("燃气报修", 505);
                            break;
                        case 506:
                            routeIfGasAccountBound("燃气报修", 506);
                            break;
                        case 520:
                            // Same steps as handleGasRepair operateTyp 2: the account check, then
                            // network availability, showing a centered no-network toast instead of
                            // opening the records page.
                            if (appController.hasAccountBills(1)) {
                                if (AppUtil.isNetworkAvailable(context)) {
                                    ActivityNavigator.start(context, GasRepairRecordsActivity.class);
                                    break;
                                }
                                ToastUtils.ShowCenterTotast(context.getString(R.string.str_error_no_network), context);
                                break;
                            }
                            openBindInfo();
                            break;
                        // Feedback ids need any bound account, while the billing, business and
                        // repair ids need a bound natural gas account.
                        case 700:
                            routeIfAnyAccountBound("意见反馈", 700);
                            break;
                        case 701:
                            routeIfAnyAccountBound("意见反馈", 701);
                            break;
                        case 702:
                            routeIfAnyAccountBound("意见反馈", 702);
                            break;
                        case 703:
                            routeIfAnyAccountBound("意见反馈", 703);
                            break;
                        case 704:
                            routeIfAnyAccountBound("意见反馈", 704);
                            break;
                        case 720:
                            // Unlike the other feedback ids, 720 tests hasAccountBills(1) and
                            // opens ReplyActivity by class.
                            routeClassIfGasAccountBound("意见反馈", ReplyActivity.class);
                            break;
                        // Any id without a case does nothing beyond closing the dialog.
                        default:
                            break;
                    }
                    break;
                case 1:
                    // obj is cast to String, so a non-String obj throws ClassCastException; a null
                    // obj falls back to a fixed message.
                    if (msg.obj != null) {
                        ToastUtils.showShortText(appController, (String) msg.obj);
                    }else {
                        ToastUtils.showShortText(appController, "数据加载失败哦");
                    }

                    break;

            }
        }
    };

    // Maps a request id to the page it opens; null for unknown ids
    private Intent buildIntent(int requestId) {
        // Each id creates a fresh Intent with its extras; ids with no case return null, which
        // startIntentPage treats as nothing to open.
        Intent intent = null;
        switch (requestId) {
            // Ids 1 to 4 open the same instructions page on different bundled HTML assets, pass
            // their own id as switchactivity and share the gasAppoint title.
            case 1:
                intent = new Intent(context, BusinessInstructionsActivity.class);
                intent.putExtra("webviewurl",
                        "file:///android_asset/juminyewu/JMNewNeedKnow.html");
                intent.putExtra("switchactivity", 1);
                intent.putExtra("title", context.getString(R.string.gasAppoint));
                break;
            case 2:
                intent = new Intent(context, BusinessInstructionsActivity.class);
                intent.putExtra("webviewurl",
                        "file:///android_asset/juminyewu/JMApplyYTGNeed.html");
                intent.putExtra("switchactivity", 2);
                intent.putExtra("title", context.getString(R.string.gasAppoint));
                break;
            case 3:
                intent = new Intent(context, BusinessInstructionsActivity.class);
                intent.putExtra("webviewurl",
                        "file:///android_asset/juminyewu/JMchangeUserNeed.html");
                intent.putExtra("switchactivity", 3);
                intent.putExtra("title", context.getString(R.string.gasAppoint));
                break;
            case 4:
                intent = new Intent(context, BusinessInstructionsActivity.class);
                intent.putExtra("webviewurl",
                        "file:///android_asset/juminyewu/JMDeleteUserNeed.html");
                intent.putExtra("switchactivity", 4);
                intent.putExtra("title", context.getString(R.string.gasAppoint));
                break;
            // Id 7 also uses the instructions page, with its own asset and switchactivity 6.
            case 7:
                intent = new Intent(context, BusinessInstructionsActivity.class);
                intent.putExtra("webviewurl",
                        "file:///android_asset/juminyewu/JMMultipleNeed.html");
                intent.putExtra("switchactivity", 6);
                intent.putExtra("title", context.getString(R.string.gasAppoint));
                break;
            // Id 5 opens CancelRecoveryBillActivity with a fixed title extra and nothing else.
            case 5:
                intent = new Intent(context, CancelRecoveryBillActivity.class);
                intent.putExtra("title", "cancel");
                break;
            case 6:
                // Id 6 wraps its notice texts in a Bundle under the single extra key bundle, while
                // the other ids put extras directly on the Intent; canBack is set true.
                intent = new Intent(context, NoticeActivity.class);
                Bundle bundle = new Bundle();
                bundle.putString("topTitle", context.getString(R.string.business_notice_title));
                bundle.putString("msgTitle", "业务公告");
                bundle.putString("msgStr", context.getString(R.string.business_notice_content));
                bundle.putBoolean("canBack", true);
                intent.putExtra("bundle", bundle);
                break;
            // Ids 201, 202 and 204 come from handleConvenience; 202 and 204 load remote pages in
            // the web view with an empty button text, activity mode 2 and showDialog true.
            case 201:
                intent = new Intent(context, GasOutletsActivity.class);
                intent.putExtra("type", "gas");
                break;
            case 204:
                intent = new Intent(context, WebViewNoticeActivity.class);
                intent.putExtra("title", context.getString(R.string.gasfeiInfo));
                intent.putExtra("btnText", "");
                intent.putExtra("activity", 2);
                intent.putExtra("url", "https://service.example/gas-web/index.html#/convenientinformation?type=gasprice");
                intent.putExtra("showDialog", true);
                break;
            case 202:
                intent = new Intent(context, WebViewNoticeActivity.class);
                intent.putExtra("title", context.getString(R.string.business_info));
                intent.putExtra("btnText", "");
                intent.putExtra("activity", 2);
                intent.putExtra("url", "https://service.example/gas-web/index.html#/convenientinformation?type=business");
                intent.putExtra("showDialog", true);
                break;
            // Ids 700 to 704 all open the feedback page with index equal to the id minus 700, so
            // 702 gives index 2.
            case 703:
                intent = new Intent(context, FeedBackActivity.class);
                intent.putExtra("index", 3);
                break;
            case 702:
                intent = new Intent(context, FeedBackActivity.class);
                intent.putExtra("index", 2);
                break;
            case 701:
                intent = new Intent(context, FeedBackActivity.class);
                intent.putExtra("index", 1);
                break;
            case 700:
                intent = new Intent(context, FeedBackActivity.class);
                intent.putExtra("index", 0);
                break;
            case 704:
                intent = new Intent(context, FeedBackActivity.class);
                intent.putExtra("index", 4);
                break;
            // Ids 500 to 506 are the repair pages: most open the warranty detail page titled by a
            // resource or a fixed string, 503 loads a remote page and 504 uses
            // GasWarrantyZaojuActiivity.
            case 500:
                intent = new Intent(context, GasWarrantyDetailActivity.class);
                intent.putExtra("title", "安全检查");
                break;
            case 501:
                intent = new Intent(context, GasWarrantyDetailActivity.class);
                intent.putExtra("title", context.getResources().getString(R.string.dbbx_ava));
                break;
            case 502:
                intent = new Intent(context, GasWarrantyDetailActivity.class);
                intent.putExtra("title", context.getResources().getString(R.string.kdcx_fw));
                break;
            case 503:
                intent = new Intent(context, WebViewNoticeActivity.class);
                intent.putExtra("title", context.getString(R.string.mfct_mfac));
                intent.putExtra("btnText", "");
                intent.putExtra("activity", 2);
                intent.putExtra("url", "https://service.example/gas-web/index.html#/gasrepairCookware");
                intent.putExtra("showDialog", true);
                break;
            case 504:
                intent = new Intent(context, GasWarrantyZaojuActiivity.class);
                intent.putExtra("title", context.getResources().getString(R.string.mfgh));
                break;
            case 505:
                intent = new Intent(context, GasWarrantyDetailActivity.class);
                intent.putExtra("title", "其他");
                break;

            case 506:
                intent = new Intent(context, GasWarrantyDetailActivity.class);
                intent.putExtra("title", "免费更换金属软管");
                break;
            // Reached from handleBilling typ 3 or handler case 103; opens the chart page with
            // select true.
            case 103:
                intent = new Intent(context, AmountChartActivity1.class);
                intent.putExtra("select", true);
                break;
            // Opened directly by handleLpgApply operateTyp 3 typ 1, with no extras.
            case 422:
                intent = new Intent(context, GasOutletsActivity2.class);
                break;
            // 311 is the only id using activity mode 0, a non-empty button text from resources and
            // sf false; handleBusinessApply operateTyp 2 typ 2 opens it after login.
            case 311:
                intent = new Intent(context, WebViewNoticeActivity.class);
                intent.putExtra("title", context.getString(R.string.rdly_gzyh_tsjb));
                intent.putExtra("btnText", context.getString(R.string.str_gotobig));
                intent.putExtra("activity", 0);
                intent.putExtra("url", "file:///android_asset/juminyewu/lianjie_ts.html");
                intent.putExtra("sf", false);
                break;
        }

        return intent;
    }

    /**
     * Only stores the collaborators; no request or dialog starts until a handle method runs.
     */
    public ServiceRouter(Context context, ApplicationController appController, String userKey) {

        this.context = context;
        this.appController = appController;

        this.userKey = userKey;
    }

    /**
     * typ 1 and 3 open a class at once, while 0, 2 and 4 set a buildIntent id opened afterwards;
     * none of them needs login. An unknown typ leaves requestId 0, which is skipped.
     */
    public void handleConvenience(int operateTyp, int typ) {//便民信息----------------------------------------
        int requestId = 0;
        switch (typ) {
            case 0:
                requestId = 201;
                break;
            case 1:
                startClassPage("便民信息", GasKnowledgeActivity.class);//燃气知识一览
                break;
            case 2:
                requestId = 202;
                break;
            case 3:
                startClassPage("便民信息", CutOffInfoActivity.class);//停燃信息
                break;
            case 4:
                requestId = 204;
                break;
        }
        if (requestId != 0) {
            startIntentPage("便民信息", requestId);
        }
    }

    /**
     * Every gated route opens this page in place of the requested one when the user is not logged
     * in.
     */
    public void openLoginRegister() {
        ActivityNavigator.start(context, LoginRegisterActivity.class);
    }

    /**
     * With operateTyp 1, typ 0 to 4 map to ids 700 to 704, the same value serving as pageId and
     * requestId. typ 5 opens online service without a login check. With operateTyp 2, replies need
     * login only.
     */
    public void handleFeedback(int operateTyp, int typ) {//意见反馈
        if (operateTyp == 1) {
            switch (typ) {
                case 0:
                    routeIfAnyAccountBoundWithLogin(700, 700, "意见反馈");
                    break;
                case 1:
                    routeIfAnyAccountBoundWithLogin(701, 701, "意见反馈");
                    break;
                case 2:
                    routeIfAnyAccountBoundWithLogin(702, 702, "意见反馈");
                    break;
                case 3:
                    routeIfAnyAccountBoundWithLogin(703, 703, "意见反馈");
                    break;
                case 4:
                    routeIfAnyAccountBoundWithLogin(704, 704, "意见反馈");
                    break;
                case 5:
                    // Online service opens without recording an action name.
                    ActivityNavigator.start(context, OnlineServiceActivity.class);
            }

        } else if (operateTyp == 2) {
            startClassWithLogin("意见反馈", ReplyActivity.class);
        }
    }

    /**
     * Login is checked before any branch, so even the install form and safety page require it.
     * Branches that break out of the inner switch fall through to openBindInfo, and every other
     * branch returns.
     */
    public void handleLpgApply(int operateTyp, int typ) {
        if (!appController.isLoggedIn()) {
            openLoginRegister();
            return;
        }
        switch (operateTyp) {
            case 1:
                switch (typ) {
                    case 0:
                        // Both install applications reuse ApplyLPGActivity, told apart only by the
                        // applyType extra.
                        Intent intent = new Intent(context, ApplyLPGActivity.class);
                        intent.putExtra("applyType", "LpgInstall");
                        context.startActivity(intent);
                        return;
                    case 1:
                        // When the list is missing, the id goes to requestUserInfo and handler
                        // finishes the route once the list loads.
                        if (!ApplicationController.getInstance().hasAccountList()) {
                            requestUserInfo(402);
                            return;
                        }

                        // With the list loaded, hasAccountBills(2) chooses between the send-bottle
                        // page and the binding page below.
                        if (appController.hasAccountBills(2)) {
                            context.startActivity(new Intent(context, SendBottleActivity.class));
                            return;
                        }
                        break;
                    case 2:
                        if (!ApplicationController.getInstance().hasAccountList()) {
                            requestUserInfo(403);
                            return;
                        }
                        if (appController.hasAccountBills(2)) {
                            return;
                        }
                        break;
                    default:
                        return;
                }
                break;
            case 2:
                switch (typ) {
                    case 0:
                        Intent intent = new Intent(context, ApplyLPGActivity.class);
                        intent.putExtra("applyType", "nonLpgInstall");
                        context.startActivity(intent);
                        return;
                    case 1:
                        if (!ApplicationController.getInstance().hasAccountList()) {
                            requestUserInfo(422);
                            return;
                        }
                        if (appController.hasAccountBills(2)) {
                            return;
                        }
                        break;
                    default:
                        return;
                }
                break;
            case 3:
                switch (typ) {
                    case 0:
                        // Same pattern as id 402 under id 430, ending at the bottle query page.
                        if (!ApplicationController.getInstance().hasAccountList()) {
                            requestUserInfo(430);
                            return;
                        }
                        if (appController.hasAccountBills(2)) {
                            ActivityNavigator.start(context, SenBottleQueryActivity.class);
                            return;
                        }
                        break;
                    case 1:
                        // Reuses the convenience action name with buildIntent id 422, so that
                        // label is what gets recorded.
                        startIntentPage("便民信息", 422);
                        return;
                    case 2:
                        ActivityNavigator.start(context, LpgSaftyAnduseActivity.class);
                        return;
                    default:
                        return;
                }
                break;
            default:
                return;
        }
        // Reached only after an inner switch breaks, which happens when the list was loaded but
        // hasAccountBills(2) returned false.
        openBindInfo();
    }

    public void openBindInfo() {
        ActivityNavigator.start(context, BindInfoActivity.class);
    }

    /**
     * typ 5 maps to 506 and typ 6 to 505, so the ids do not follow typ order. pageId and requestId
     * are equal here, so the handler case for that id opens the same page. An operateTyp other
     * than 1 or 2, or an unknown typ, does nothing.
     */
    public void handleGasRepair(int operateTyp, int typ) {
        // Zero marks no selection, since every valid id here is non-zero.
        int requestId = 0;
        switch (operateTyp) {
            case 1:
                switch (typ) {
                    case 0:
                        requestId = 500;
                        break;
                    case 1:
                        requestId = 501;
                        break;
                    case 2:
                        requestId = 502;
                        break;
                    case 3:
                        requestId = 503;
                        break;

                    case 4:
                        requestId = 504;
                        break;

                    case 5:
                        requestId = 506;
                        break;

                    case 6:
                        requestId = 505;
                        break;
                }
                if (requestId != 0) {
                    // For typ 5, 506 serves as both ids: the page opens at once if the list is
                    // loaded, otherwise handler case 506 opens it after the load.
                    routeWithLogin(requestId, requestId, "燃气报修");
                }
                break;
            case 2:
                // Group 2 adds a network test to the usual checks; id 520 lets handler repeat the
                // same steps after the list loads.
                requestId = 520;
                if (!appController.isLoggedIn()) {
                    openLoginRegister();
                    return;
                }

                if (!ApplicationController.getInstance().hasAccountList()) {
                    requestUserInfo(requestId);
                    return;
                }

                if (appController.hasAccountBills(1)) {
                    if (AppUtil.isNetworkAvailable(context)) {
                        ActivityNavigator.start(context, GasRepairRecordsActivity.class);
                        return;
                    }
                    ToastUtils.ShowCenterTotast(context.getString(R.string.str_error_no_network), context);
                    return;
                }
                openBindInfo();
                return;
        }
    }

    /**
     * Selection depends on typ alone; each typ pairs a target with a handler id from 100 to 105
     * whose case reopens that same target, for example typ 2 with MicroBillActivity and id 102.
     */
    public void handleBilling(int operateTyp, int typ) {
        switch (typ) {
            case 0:
                routeClassWithLogin(ReadingMeterActivity.class, 100, "抄表服务");
                break;
            case 1:
                routeClassWithLogin(MicroPayBillActivity.class, 101, "缴费服务");
                break;
            case 2:
                routeClassWithLogin(MicroBillActivity.class, 102, "账单查询");
                break;
            case 3:
                routeWithLogin(103, 103, "账单查询");
                break;
            case 4:
                routeClassWithLogin(VoucherRuleActivity.class, 104, "缴费服务");
                break;
            case 5:
                routeClassWithLogin(RechargeRecordActivity.class, 105, "缴费服务");

                break;
        }
    }

    /**
     * With operateTyp 1 every typ needs login and a loaded list except typ 0, which needs login
     * only. typ 4 maps to 6/306, typ 6 to 5/305 and typ 7 to 7/307. With operateTyp 2, typ 0 and 1 need no login.
     * With operateTyp 3, login is the only check.
     */
    public void handleBusinessApply(int operateTyp, int typ) {
        if (operateTyp == 1) {
            switch (typ) {
                case 0:
                    // typ 0 opens instructions id 1 after login only, skipping the list and
                    // binding checks.
                    startIntentWithLogin("业务申请", 1);
                    break;
                case 1:
                    routeWithLogin(2, 301, "业务申请");
                    break;
                case 2:
                    routeWithLogin(3, 302, "业务申请");
                    break;
                case 3:
                    routeWithLogin(4, 303, "业务申请");
                    break;
                case 4:
                    routeWithLogin(6, 306, "业务申请");
                    break;
                case 5:
                    routeClassWithLogin(BillingActivity.class, 304, "业务申请");
                    break;
                case 6:
                    routeWithLogin(5, 305, "业务申请");
                    break;
                case 7:
                    routeWithLogin(7, 307, "业务申请");
                    break;
            }
        } else if (operateTyp == 2) {
            switch (typ) {
                case 0:
                    // Opens ApplyForGasFeiSelectActivity with isOnleyRead true and no login check.
                    ActivityNavigator.startWithExtra(context, ApplyForGasFeiSelectActivity.class, "isOnleyRead", Boolean.TRUE);
                    break;
                case 1:
                    // typ 1 shows a long toast and opens nothing.
                    ToastUtils.showLongText(context, "功能优化中，请在微信公众号上办理该业务");
                    break;
                case 2:
                    startIntentWithLogin("意见反馈", 311);
                    break;
            }
        } else if (operateTyp == 3) {
            // An unknown typ leaves cls null, so nothing opens.
            Class<?> cls = null;
            switch (typ) {
                case 0:
                    cls = QueryHistoryBusinessActivity.class;
                    break;
                case 1:
                    cls = BusinessPayActivity.class;
                    break;
                case 2:
                    cls = FJSelectQueryActivity.class;
                    break;
            }
            if (cls != null) startClassWithLogin("业务申请", cls);
        }
    }

    /**
     * The account-check helpers expect the account list to be loaded already. They are called from handler
     * after loading and from the login routes after the list check.
     */
    private void routeIfGasAccountBound(String actionName, int requestId) {
        // When the check fails the binding page opens in place of the target, and the action name
        // is not recorded.
        if (!appController.hasAccountBills(1)) {
            openBindInfo();
            return;
        }
        startIntentPage(actionName, requestId);
    }

    private void routeClassIfGasAccountBound(String actionName, Class<?> cls) {
        if (!appController.hasAccountBills(1)) {
            openBindInfo();
            return;
        }
        startClassPage(actionName, cls);
    }

    /**
     * Uses hasAccountBills(3), the check behind feedback ids 700 to 704.
     */
    private void routeIfAnyAccountBound(String actionName, int requestId) {
        if (!appController.hasAccountBills(3)) {
            openBindInfo();
            return;
        }
        startIntentPage(actionName, requestId);
    }

    /**
     * The action is recorded before the Intent is built, so an id without a buildIntent case still
     * records its name and then opens nothing. NO_ANIMATION suppresses the transition for every
     * page opened by id.
     */
    private void startIntentPage(String actionName, int requestId) {
        if (!StringUtils.isEmpty(actionName))
            new ActionHelper(actionName).record();
        Intent intent = buildIntent(requestId);
        if (intent == null) return;
        intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
        context.startActivity(intent);
    }

    /**
     * Records the action, then starts the class through ActivityNavigator with no extras.
     */
    private void startClassPage(String actionName, Class<?> cls) {
        if (!StringUtils.isEmpty(actionName))
            new ActionHelper(actionName).record();
        ActivityNavigator.start(context, cls);
    }

    /**
     * pageId is the buildIntent id opened right away; requestId is the id echoed back through
     * handler when the list must be loaded first. For example, routeWithLogin(3, 302, ...) reaches
     * handler case 302, which calls routeIfGasAccountBound with 3, so the same page opens either way.
     */
    private void routeWithLogin(int pageId, int requestId, String actionName) {
        if (!appController.isLoggedIn()) {
            openLoginRegister();
            return;
        }
        // Login is checked first, so this route never calls requestUserInfo for a logged-out user.
        if (!ApplicationController.getInstance().hasAccountList()) {
            requestUserInfo(requestId);
            return;
        }

        routeIfGasAccountBound(actionName, pageId);
        return;
    }

    /**
     * Class-based twin of routeWithLogin: only the requestId travels through handler, whose case
     * names the same class again, for example 304 for BillingActivity.
     */
    private void routeClassWithLogin(Class<?> cls, int requestId, String actionName) {
        if (!appController.isLoggedIn()) {
            openLoginRegister();
            return;
        }
        if (!ApplicationController.getInstance().hasAccountList()) {
            requestUserInfo(requestId);
            return;
        }

        routeClassIfGasAccountBound(actionName, cls);
        return;
    }

    /**
     * Same order of checks as routeWithLogin, ending in the any-account check; handleFeedback
     * passes equal ids such as 701 and 701.
     */
    private void routeIfAnyAccountBoundWithLogin(int pageId, int requestId, String actionName) {
        if (!appController.isLoggedIn()) {
            openLoginRegister();
            return;
        }
        if (!ApplicationController.getInstance().hasAccountList()) {
            requestUserInfo(requestId);
            return;
        }

        routeIfAnyAccountBound(actionName, pageId);
    }

    /**
     * Needs login only; the list and binding are not checked, so the page can open before the
     * account list has loaded.
     */
    private void startIntentWithLogin(String actionName, int requestId) {
        if (!appController.isLoggedIn()) {
            openLoginRegister();
            return;
        }
        startIntentPage(actionName, requestId);
    }

    /**
     * Like startIntentWithLogin but for a class target, with the same login-only check.
     */
    private void startClassWithLogin(String actionName, Class<?> cls) {
        if (!appController.isLoggedIn()) {
            openLoginRegister();
            return;
        }
        startClassPage(actionName, cls);
    }

    /**
     * Starts an account-list load for requestId. The object under userKey is released in
     * appController first, and the dialog is shown before the query so it covers the whole wait;
     * handler closes it on either a success or a failure message.
     */
    public void requestUserInfo(int requestId) {
        appController.releaseObject(userKey);
        User user = appController.user;
        setLoading(true);
        new AccountRequests(appController, handler, requestId)
                .queryAccountList(userKey, requestId);
    }

    /**
     * true always builds and shows a new dialog; false dismisses it only if it is showing and then
     * clears the field, so repeated false calls do nothing further.
     */
    private void setLoading(boolean showLoading) {
        if (showLoading) {
            loadingDialog = new LoadingDialog(context);
            loadingDialog.show();
        } else {
            if (loadingDialog != null && loadingDialog.isShowing()) {
                loadingDialog.dismiss();
            }
            loadingDialog = null;
        }
    }

}
