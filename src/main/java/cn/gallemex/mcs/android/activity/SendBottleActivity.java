/*
 * Lets the user set product quantities for an LPG account and a delivery date, then passes the
 * order on to SendBottleDetailActivity. A tab selection through onInt, or onResume while no list
 * is held and the pager is on page 0, starts loadProducts through LpgOrderApi. The handler puts
 * the returned list into the adapter and calls onRowAction to recompute the item count and total,
 * which shows or hides the bottom bar. The date picker offers today only before 15:00 and only
 * when the held list has no B05 product. Confirm builds a JSON order from rows with a positive
 * quantity, requires a date, and starts the detail screen with a Bundle.
 */
package cn.gallemex.mcs.android.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import cn.gallemex.mcs.android.BaseWhiteActivity;
import cn.gallemex.mcs.android.R;
import cn.gallemex.mcs.android.adapter.SendBottleAdapter;
import cn.gallemex.mcs.android.app.ApplicationController;
import cn.gallemex.mcs.android.bean.AccountBill;
import cn.gallemex.mcs.android.bean.PubBean;
import cn.gallemex.mcs.android.common.Constant;
import cn.gallemex.mcs.android.dialog.LoadingDialog;
import cn.gallemex.mcs.android.pager.MyViewPager;
import cn.gallemex.mcs.android.utils.DateTool;
import cn.gallemex.mcs.android.utils.MathUtils;
import cn.gallemex.mcs.android.utils.StringUtils;
import cn.gallemex.mcs.android.utils.ToastUtils;
import cn.gallemex.mcs.android.view.SpacesItemDecoration;
import cn.gallemex.mcs.android.view.TitleBarView;

import java.util.Calendar;
import java.util.Date;
import java.util.List;

import app.dialog.ListDialog;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import app.callback.IntListener;
import app.callback.ProgressListener;

import app.account.LpgOrderApi;

import widget.pager.GasPagerAdapter;

/**
 * Product order screen. Products for the chosen account load into the list, onRowAction recomputes
 * the total, and confirm passes the order on to SendBottleDetailActivity.
 */
public class SendBottleActivity extends BaseWhiteActivity implements IntListener, ProgressListener, View.OnClickListener {


    @BindView(R.id.topbar)
    TitleBarView mTopBar;

    @BindView(R.id.pager_)
    MyViewPager pager;

    @BindView(R.id.group_point)
    RadioGroup group;
    @BindView(R.id.myRecyclerView)
    RecyclerView mRecyclerView;

    @BindView(R.id.confirm_paybtn)
    Button btConfirm;

    @BindView(R.id.confirm_sendtime)
    TextView mTvSendTime;

    @BindView(R.id.confirm_totlemoney)
    TextView tvTotalMoney;

    /**
     * This bottom bar is visible only while onRowAction counts at least one item.
     */
    @BindView(R.id.button)
    LinearLayout btnLauout;

    private SendBottleAdapter adapter;

    /**
     * Set to null at the start of each load, and stays null after an error reply. onResume and
     * isNextDayAllowed both treat null as "no list held".
     */
    private List<PubBean> pubBeans;

    private List<AccountBill> accountBills;

    private GasPagerAdapter tabHelper;

    private LoadingDialog loadingDialog;

    private String customerId;

    /**
     * Set only in onInt, and passed to the detail screen as the "accountBill" extra.
     */
    private AccountBill selectedBill;

    /**
     * Kept in a field so the picker's own callback can dismiss it.
     */
    private ListDialog datePicker;

    private LpgOrderApi request;

    private ApplicationController app;

    /**
     * Built on the main thread during construction, so replies are handled on the UI thread.
     */
    @SuppressLint("HandlerLeak")
    public Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // The loading dialog is closed for every reply code. A -1 reply does nothing else
            // here.
            showDialog(false);
            switch (msg.what) {
                case 0:
                    pubBeans = (List<PubBean>) msg.obj;
                    // Any non-null list, even an empty one, is shown and totals are recomputed at
                    // once; onRowAction ignores its argument.
                    if (pubBeans != null) {
                        adapter.setItems(pubBeans);
                        onRowAction(0);
                    }
                    break;
                // On an error the list stays null from loadProducts, so the next onResume tries
                // the load again.
                case 1:
                    if (msg.obj != null) {
                        ToastUtils.showLongText(app, (String) msg.obj);
                    }
                    break;

                default:
                    break;
            }
        }
    };

    private void loadProducts(String customerId, String companyCode) {
        if (request == null)
            request = new LpgOrderApi(handler, app, "SenBottleQueryActivity",
                    0);
        showDialog(true);
        // The adapter is emptied and pubBeans is set to null before the query, so old products
        // vanish and only tomorrow can be chosen while loading.
        pubBeans=null;
        adapter.setItems(pubBeans);
        // The bottom bar stays hidden until onRowAction counts at least one item.
        btnLauout.setVisibility(View.GONE);
        request.queryProductLoadInfo(customerId, companyCode, 0);
    }

    private void showDialog(boolean show) {
        if (show) {
            loadingDialog = new LoadingDialog(SendBottleActivity.this);
            loadingDialog.show();
        } else {
            // Dismiss only runs when a dialog exists and is still showing, so hiding an absent
            // dialog is harmless.
            if (loadingDialog != null && loadingDialog.isShowing()) {
                loadingDialog.dismiss();
            }
        }
    }

    /**
     * 获取备选的配送时间，有15点的时间限制
     * @return 由今日日期（如果可选）和明日日期组成的数组
     */
    private String[] getDateOptions() {
        String tomorrow = DateTool.getDateAddDays(new Date(), 1, DateTool.date_format);
        boolean today = isNextDayAllowed();
        // For example, at 10:00 with no B05 product the options are [today, tomorrow]; at 16:00
        // only [tomorrow] is offered.
        return today ? new String[]{DateTool.getdateNow(), tomorrow} : new String[]{tomorrow};
    }

    /**
     * 初始化各种view的值
     */
    private void initViews() {
        btConfirm.setOnClickListener(this);
        app = (ApplicationController) getApplication();

        // This is the same list object as Constant.lpgBills, and Constant.lpgAccountIndex must be
        // a valid index into it.
        accountBills =  Constant.lpgBills;
        customerId = accountBills.get(Constant.lpgAccountIndex).getCustomerId();

        mTopBar.setActivity(this);
        mTopBar.setTitle(getResources().getString(R.string.send_bottle_title));

        // Passing this as the listener makes tab selections call onInt.
        tabHelper = new GasPagerAdapter(this, pager, group, this);
        tabHelper.setData(Constant.lpgBills, R.drawable.select_point_green_white);
        tabHelper.setMode(5);

        // The spacing value 3 is passed as is, without a dp-to-pixel conversion.
        mRecyclerView.addItemDecoration(new SpacesItemDecoration(3));
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        mRecyclerView.setItemAnimator(new DefaultItemAnimator());
        // The adapter starts with no list; loadProducts and the handler fill it later.
        adapter = new SendBottleAdapter(this, null);
        adapter.setListener(this);
        mRecyclerView.setAdapter(adapter);

        // The time-select button is looked up by id rather than bound, and its clicks go to
        // onClick.
        findViewById(R.id.butSelectTime).setOnClickListener(this);

    }

    /**
     * 确定是否允许选择当日送达
     * @return 下午3点前且没有B05产品时返回true
     */
    private boolean isNextDayAllowed() {
        // Uses the device clock's 24-hour value, so any time from 15:00 on rules out today.
        int hour = Calendar.getInstance().get(Calendar.HOUR_OF_DAY);
        if(hour >= 15)return false;
        // While no product list is held, only tomorrow is offered.
        if (pubBeans == null) return false;
        boolean nextDayAllowed=true;
        // One B05 product anywhere in the list disallows today,
        // whatever its quantity.
        for (int i=0;i<pubBeans.size();i++){
            String code = pubBeans.get(i).getmCodeE();
            if("B05".equals(code))nextDayAllowed = false;
        }
        return nextDayAllowed;
    }

    @Override
    public void onInt(int pos) {
        // The same tag as the request is released before the new account's products are requested.
        app.releaseObject("SenBottleQueryActivity");
        selectedBill = accountBills.get(pos);
        customerId = selectedBill.getCustomerId();
        String companyCode = selectedBill.getCompanyCode();
        loadProducts(customerId, companyCode);
    }

    @Override
    public void onRowAction(int pos) {
        // totalNumber sums the quantities of rows with a positive count, and total adds each price
        // times its quantity using MathUtils string arithmetic. For example, quantities 2 at
        // "3.50" and 1 at "10.00" give totalNumber 3 and a total of 0.00 + 7.00 + 10.00, that is
        // 17.00 in value.
        int totalNumber=0;
        String total="0.00";
        // pubBeans must be non-null here; the handler calls this method only after it has received
        // a non-null list.
        for (int i=0;i<pubBeans.size();i++){
            int number = pubBeans.get(i).getmNumber();
            if(number>0){
                totalNumber+=number;
                String singlePrice = pubBeans.get(i).getmCodeB();
                // A quantity of exactly 1 adds the unit price directly, without a multiplication.
                if (number==1){
                    total = MathUtils.add(total,singlePrice);
                }else {
                    String ss = MathUtils.multiply(String.valueOf(number), singlePrice);
                    total = MathUtils.add(total,ss);
                }
            }
        }
        tvTotalMoney.setText(total);
        btConfirm.setText(String.format("结算(%s)",totalNumber));
        // With nothing selected the bar hides, so confirm can only be pressed after at least one
        // item has a quantity.
        btnLauout.setVisibility(totalNumber==0?View.GONE:View.VISIBLE);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.butSelectTime:
                // The options are worked out at click time, so they follow the current hour and
                // the list held at that moment.
                final String[] dates = getDateOptions();
                datePicker = new ListDialog(SendBottleActivity.this,dates,new IntListener() {
                    @Override
                    public void onInt(int i) {
                        // The chosen entry's text is shown as the delivery date and is read again
                        // at confirm.
                        mTvSendTime.setText(dates[i]);
                        datePicker.dismiss();
                    }
                });
                break;
            // Both button ids lead to the same order building.
            case R.id.bt_confirm:
            case R.id.confirm_paybtn:
                JSONArray comoditys= new JSONArray();
                // When several rows are selected, gasCode ends up holding the value from the last
                // selected row.
                String gasCode="";
                String productCode, productName;
                int productNumber;
                try {
                    for (int i=0;i<pubBeans.size();i++){
                        PubBean bean = pubBeans.get(i);
                        if(bean.getmNumber()>0){
                            JSONObject jsonObject = new JSONObject();
                            gasCode = bean.getmCodeC();
                            productCode = bean.getmCodeE();
                            productName = bean.getmCodeD();
                            productNumber = bean.getmNumber();
                            // Quantity is stored as a string, and the "companyName" key carries
                            // the value from getmCodeD.
                            jsonObject.put("number",String.valueOf(productNumber));
                            jsonObject.put("productCode",productCode);
                            jsonObject.put("companyName",productName);
                            comoditys.put(jsonObject);
                        }
                    }
                    String s="";
                    if(comoditys.length()>0){
                        JSONObject jsonObject = new JSONObject();
                        jsonObject.put("comoditys",comoditys);
                        s = jsonObject.toString().trim();
                    }
                    // With no row selected, s stays empty and the click returns without any
                    // message.
                    if(StringUtils.isEmpty(s)){
                        return;
                    }
                    String date = mTvSendTime.getText().toString();
                    // A date must have been chosen from the picker first; otherwise a toast asks
                    // for one and nothing is sent.
                    if(StringUtils.isEmpty(date)){
                        ToastUtils.showLongText(app,"请选择配送时间");
                        return;
                    }
                    // The chosen date is cleared before leaving, so a new order needs a new date
                    // choice.
                    mTvSendTime.setText("");
                    Bundle bundle = new Bundle();
                    bundle.putString("gasCode",gasCode);
                    bundle.putString("orderContent",s);
                    bundle.putString("date",date);
                    bundle.putSerializable("accountBill", selectedBill);
                    Intent intent = new Intent(this,SendBottleDetailActivity.class);
                    // All order data travels inside a single Bundle under the "bundle" extra.
                    intent.putExtra("bundle",bundle);
                    startActivity(intent);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_send_bottle);

        ButterKnife.bind(this);

        initViews();
    }

    @Override
    protected void onResume() {
        // Reloads only while no list is held: on the first resume, while a load is still pending,
        // or after a failed load. The current quantities are kept when returning from the detail
        // screen.
        if (tabHelper != null&&pubBeans==null) {
            tabHelper.refresh();
            if (pager.getCurrentItem() == 0) onInt(0);
        }
        super.onResume();
    }

    @Override
    protected void onStop() {
        super.onStop();
        // The dialog is closed on stop so it does not stay open while the screen is not visible.
        showDialog(false);
        if (request != null) {
            app.releaseObject("SenBottleQueryActivity");
        }
    }
}
