/*
 * Lists shop goods for one product series, chosen with a radio group. Checking one of three
 * buttons sends a series query through GoodsListNet. The reply comes back to handler as a Message
 * and replaces the list the adapter shows. The remaining button, and a tap on a list row, open
 * ShoppingInformationActivity instead. A connectivity receiver calls onNetStateChanged, which
 * checks the button named by the intent's "series" extra and so starts the same query path;
 * onDestroy undoes the receiver, the dialog and the request tag.
 */
package cn.gallemex.mcs.android.activity;

import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import butterknife.BindView;
import butterknife.ButterKnife;

import cn.gallemex.mcs.android.BaseActivity;
import cn.gallemex.mcs.android.R;
import cn.gallemex.mcs.android.app.ApplicationController;
import cn.gallemex.mcs.android.bean.ShoppingMallBeen;
import cn.gallemex.mcs.android.dialog.LoadingDialog;
import cn.gallemex.mcs.android.sms.receiver.NetReceiver;
import cn.gallemex.mcs.android.utils.StringUtils;
import cn.gallemex.mcs.android.utils.ToastUtils;
import cn.gallemex.mcs.android.view.TopBarView;

import java.util.ArrayList;

import app.adapter.GoodsAdapter;
import app.account.GoodsListNet;
import navigation.ActivityNavigator;

public class ShopXLActivity extends BaseActivity implements View.OnClickListener, NetReceiver.NetStateListener {

    /**
     * Tag passed to querySeries with each request and to releaseObject before a new request and in
     * onDestroy, so both sides use the same key.
     */
    private final String logTag = "OnlineShopXLActivity";
    private LoadingDialog loadingDialog;
    private NetReceiver netReceiver;
    private IntentFilter intentFilter;
    private ApplicationController appController;
    /**
     * Request code given to GoodsListNet; handleMessage refreshes the list only when a success
     * reply carries this value back in arg1.
     */
    public final int requestType = 1;
    private GoodsAdapter adapter;
    /**
     * Starts as the list the adapter was built with; each successful reply replaces it with the
     * reply's list, and item clicks read it by position.
     */
    private ArrayList<ShoppingMallBeen> shopList;

    private void initViews() {
        topbar.setTitle(getString(R.string.online_shopping_title));
        topbar.setActivity(this);
        topbar.ivMenu.setImageResource(R.drawable.ic_my_order_selector);
        topbar.ivMenu.setOnClickListener(this);
        topbar.ivMenu.setVisibility(View.VISIBLE);

        // Checking a button, whether by the user or by onNetStateChanged, is what starts a query.
        radioGroup.setOnCheckedChangeListener(checkedListener);
        shopList = new ArrayList<>();
        adapter = new GoodsAdapter(this, shopList);
        mListView.setAdapter(adapter);

        // No header view is added, so a click position maps straight to an index in shopList.
        mListView.setOnItemClickListener(itemClickListener);
    }

    /**
     * Showing builds a fresh LoadingDialog each time; hiding dismisses it only if it is up and
     * drops the reference, so calling with false is harmless when nothing is shown, as in
     * onDestroy.
     */
    private void showLoading(boolean show) {
        if (show) {
            loadingDialog = new LoadingDialog(this);
            loadingDialog.show();
        } else {
            if (loadingDialog != null && loadingDialog.isShowing())
                loadingDialog.dismiss();
            loadingDialog = null;
        }
    }

    private RadioGroup.OnCheckedChangeListener checkedListener = new RadioGroup.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(RadioGroup group, int checkedId) {
            switch (checkedId) {
                case R.id.radio0:
                    searchSeries(getString(R.string.shop_gl_s));
                    break;
                case R.id.radio1:
                    searchSeries(getString(R.string.shop_ty_s));
                    break;
                case R.id.radio3:
                    searchSeries(getString(R.string.shop_mhl_s));
                    break;
                // This button runs no query here; it opens the product screen with type "series",
                // which makes that screen query its own series instead of one product by key.
                case R.id.radio2:
                    Intent intent = new Intent(ShopXLActivity.this,
                            ShoppingInformationActivity.class);
                    intent.putExtra("type", "series");
                    startActivity(intent);
                    break;
            }
        }
    };

    private AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int i, long l) {
            ShoppingMallBeen shopmallbeen = shopList.get(i);
            if (shopmallbeen != null) {
                // The product screen reads the bean to show prices at once and uses the parent key
                // to fetch the full details.
                openProductPage(shopmallbeen, shopmallbeen.getParentKey(),
                        "https://portal.example/WebSuite/mobile/promotion.action");
            }
        }
    };

    private void openProductPage(ShoppingMallBeen shoppingMallBeen, String parentKey, String url) {
        Intent intent = new Intent(ShopXLActivity.this, ShoppingInformationActivity.class);
        Bundle bundle = new Bundle();
        bundle.putSerializable("ShoppingMallBeen", shoppingMallBeen);
        intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
        intent.putExtras(bundle);
        intent.putExtra("parentKey", parentKey);
        startActivity(intent);
    }

    /**
     * A null or empty reply list leaves the adapter showing its previous items.
     */
    private void refreshAdapter() {
        if (shopList != null && shopList.size() > 0)
            adapter.setItems(shopList);
    }

    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Every reply, success or failure, closes the loading dialog first.
            showLoading(false);
            switch (msg.what) {
                // what 1 is a failure; obj, when present, is the text to show, otherwise a fixed
                // message is used.
                case 1:
                    if (msg.obj != null) {
                        ToastUtils.showShortText(appController, (String) msg.obj);
                    } else {
                        ToastUtils.showShortText(appController, "加载失败");
                    }
                    break;
                // what 0 is a success whose obj is the goods list for the request code in arg1.
                case 0:
                    if (msg.arg1 == requestType) {
                        shopList = (ArrayList<ShoppingMallBeen>) msg.obj;
                        refreshAdapter();
                    }
                    break;
            }
        }
    };

    /**
     * An empty series name does nothing: no dialog is shown and no request is sent.
     */
    private void searchSeries(String series) {
        if (!StringUtils.isEmpty(series)) {
            showLoading(true);
            appController.releaseObject(logTag);
            GoodsListNet net = new GoodsListNet(appController, handler,requestType);
            net.querySeries(logTag, series);
        }
    }

    @Override
    public void onNetStateChanged(boolean available) {
        // A lost connection does nothing; on availability the "series" extra picks the button to
        // check, and any non-empty value that matches none of the three names falls back to
        // radio3.
        if (available) {
            String series = getIntent().getStringExtra("series");
            if (!StringUtils.isEmpty(series)) {
                int id;
                if (series.equals(getString(R.string.shop_gl_s))) {
                    id = R.id.radio0;
                } else if (series.equals(getString(R.string.shop_ty_s))) {
                    id = R.id.radio1;
                } else if (series.equals(getString(R.string.shop_mxl_s))) {
                    // The shop_mxl_s series maps to radio2, so it opens the product screen rather
                    // than listing goods here.
                    id = R.id.radio2;
                } else {
                    id = R.id.radio3;
                }
                // Checking the button fires checkedListener, which runs the query or opens the
                // product screen.
                RadioButton radioButton = (RadioButton) findViewById(id);
                radioButton.setChecked(true);
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_menu:
                ActivityNavigator.start(this, ShopMyOrderActivity.class);
                break;
        }
    }

    private void initReceiver() {
        netReceiver = new NetReceiver(this);
        intentFilter = new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION);
        this.registerReceiver(netReceiver, intentFilter);
        // appController is set here, so this must run before any search uses it.
        appController = (ApplicationController) getApplication();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Returning early leaves receiver, views and appController unset, which is why onDestroy
        // null-checks each of them.
        if (isProcessKilled())
            return;
        setContentView(R.layout.activity_shop_xl);
        ButterKnife.bind(this);
        initReceiver();
        initViews();
    }

    @Override
    protected void onDestroy() {
        if (appController != null)
            appController.releaseObject(logTag);
        // The list is emptied and dropped so any late reply finds nothing to extend.
        if (shopList != null)
            shopList.clear();
        shopList = null;
        showLoading(false);
        if (netReceiver != null)
            unregisterReceiver(netReceiver);
        super.onDestroy();
    }

    @BindView(R.id.topbar)
    TopBarView topbar;
    @BindView(R.id.radioGroup)
    RadioGroup radioGroup;
    @BindView(R.id.listView)
    ListView mListView;
}
