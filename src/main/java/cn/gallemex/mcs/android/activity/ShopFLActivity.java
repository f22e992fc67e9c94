/*
 * Shows a list of shop goods that can come from a full load, a category query or a keyword search,
 * and lets the user sort them by price or choose a category from a radio group. Each request goes
 * through GoodsListNet with a type code. The reply comes back to the Handler with that code in
 * msg.arg1, and the Handler stores the list in allItems or displayItems and pushes displayItems to
 * the adapter. The "position" intent extra picks the mode: -1 loads everything, -2 searches with
 * the "searchStr" extra, and any other value is a category index. Tapping a row opens a detail
 * screen for that item.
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
import java.util.Collections;
import java.util.Comparator;

import app.adapter.GoodsAdapter;

import app.callback.IntListener;

import app.dialog.ListDialog;

import navigation.ActivityNavigator;

import app.account.GoodsListNet;

public class ShopFLActivity extends BaseActivity implements View.OnClickListener, NetReceiver.NetStateListener {
    /**
     * Passed as the request key to every GoodsListNet call and to releaseObject in onDestroy, so
     * the requests and their release share one key.
     */
    public final String tag = "OnlineShopActivity";
    /**
     * These type codes go out with each GoodsListNet request and return in msg.arg1, where the
     * handler uses them to decide which list receives the result.
     */
    public final int TYPE_LOAD = 1;
    public final int TYPE_CATEGORY = 2;

    private final int TYPE_OK = 3;


    private final int TYPE_SEARCH = 4;
    @BindView(R.id.radioGroup)
    RadioGroup radioGroup;
    @BindView(R.id.btnPriceOrder)
    RadioButton btnPrice;
    @BindView(R.id.btnSelectCategory)
    RadioButton btnSelect;
    @BindView(R.id.view_TitleBar)
    TopBarView topbar;
    @BindView(R.id.gridview)
    ListView mListView;


    private GoodsAdapter adapter;
    /**
     * allItems keeps the full list from the TYPE_LOAD reply so that checking "All" again needs no
     * request; displayItems is the list the adapter shows, and category and search replies replace
     * it.
     */
    private ArrayList<ShoppingMallBeen> allItems, displayItems;
    /**
     * Filled lazily from the category array resource; its indexes are the same numbers used by the
     * "position" extra and by the category dialog.
     */
    private String[] menuItems;
    private String searchStr;
    private LoadingDialog loadingDialog;
    private IntentFilter intentFilter;
    private NetReceiver netReceiver;
    private ListDialog filterPopup;
    private ApplicationController appController;
    /**
     * 0 means the price tab is not checked and clicks on it are ignored; 1 means the next click
     * sorts ascending; 2 means the next click sorts descending.
     */
    private int priceSortState = 0;
    /**
     * Set to 1 while the category tab is checked; its only use is to restore btnSelect's default
     * text when another tab is checked.
     */
    private int categoryState = 0;

    /**
     * onCreate never calls loadItems. The first load comes from onNetStateChanged once this
     * receiver reports a connection. appController is set here and is used by every request and
     * toast.
     */
    private void initNetReceiver() {
        netReceiver = new NetReceiver(this);
        intentFilter = new IntentFilter(
                ConnectivityManager.CONNECTIVITY_ACTION);
        // 注册广播，接受
        ShopFLActivity.this.registerReceiver(netReceiver, intentFilter);
        appController = (ApplicationController) getApplication();
    }

    @Override
    public void onNetStateChanged(boolean isConnect) {
        if (isConnect)
            loadItems(getIntent().getIntExtra("position", -1));
    }


    /**
     * Creates displayItems and gives that same instance to the adapter, so this must run before
     * any reply arrives; replaceItems later fills this instance in place.
     */
    private void initView() {
        topbar.setTitle(getString(R.string.shop_btn_online));
        topbar.setActivity(this);
        topbar.ivCar.setImageResource(R.drawable.car);
        topbar.ivCar.setOnClickListener(this);
        topbar.ivCar.setVisibility(View.VISIBLE);
        radioGroup.setOnCheckedChangeListener(checkedListener);
        radioGroup.setVisibility(View.VISIBLE);
        displayItems = new ArrayList<>();
        adapter = new GoodsAdapter(this, displayItems);
        mListView.setAdapter(adapter);
        mListView.setOnItemClickListener(itemClickListener);
    }

    /**
     * A value of -1 sends nothing. Any other value indexes menuItems directly, so an index past
     * the array end throws ArrayIndexOutOfBoundsException.
     */
    private void selectCategory(int which) {
        if (which == -1) return;
        if (menuItems == null) {
            menuItems = getResources().getStringArray(R.array.shop_category_items);
        }
        String category = menuItems[which];
        showLoading(true);
        // The projects entry opens ShopFHProjectActivity instead of querying goods, so the dialog
        // shown just above is hidden again at once.
        if (category.equals(getString(R.string.shop_display_projects))) {
            showLoading(false);
            startActivity(new Intent(this, ShopFHProjectActivity.class));
        } else {
            btnSelect.setText(category);
            // The button keeps the label the user picked, but the gas_tariff entry is sent to the
            // server as the ladder_price string.
            if (category.equals(getString(R.string.gas_tariff))) {
                category = getString(R.string.ladder_price);
            }
            new GoodsListNet(appController, handler, TYPE_CATEGORY).getGoodsListByCategory(tag, category);
        }

    }

    private void loadItems(int position) {
        if (position == -1) {
            // Only requests when nothing is cached, so repeated calls after a successful full load
            // do nothing.
            if (allItems == null || allItems.size() <= 0) {
                showLoading(true);
                new GoodsListNet(appController, handler, TYPE_LOAD).getGoodsList(tag);
            }
        } else if (position == -2) {
            searchStr = getIntent().getStringExtra("searchStr");
            showLoading(true);
            new GoodsListNet(appController, handler, TYPE_SEARCH).searchGoodsByKeyWords(tag, searchStr);
        } else {
            // Checking the category tab first runs checkedListener, which resets the tab labels.
            // selectCategory then sets the category name afterward, so that name is the label that
            // stays on the button.
            btnSelect.setChecked(true);
            selectCategory(position);
        }
    }


    /**
     * The Handler is built in the constructor with the no-argument constructor, so it is tied to
     * the looper of the thread creating the activity. A message with what 0 is a success with the
     * type in arg1 and the list in obj; what 1 is a failure with an optional String message. Each
     * message first hides the loading dialog.
     */
    public ShopFLActivity() {
        super();
        handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                showLoading(false);
                switch (msg.what) {
                    case 0:
                        if (msg.arg1 == TYPE_LOAD) {
                            // The full list stays in allItems and its elements are copied into
                            // displayItems, so sorting displayItems later does not reorder
                            // allItems.
                            allItems = (ArrayList<ShoppingMallBeen>) msg.obj;
                            replaceItems(allItems);
                            refreshDisplay();
                        } else if (msg.arg1 == TYPE_CATEGORY) {
                            // A category reply replaces displayItems outright. When the reply is
                            // empty, refreshDisplay skips the adapter and the previous rows stay
                            // on screen.
                            displayItems = (ArrayList<ShoppingMallBeen>) msg.obj;
                            refreshDisplay();
                        } else if (msg.arg1 == TYPE_SEARCH) {
                            // A search reply goes through restoreSelectState, which checks the
                            // category tab and labels it with the search keyword.
                            displayItems = (ArrayList<ShoppingMallBeen>) msg.obj;
                            restoreSelectState();
                        } else if (msg.arg1 == TYPE_OK) {
                            ToastUtils.showLongText(appController, "OK");
                        }
                        break;
                    case 1:
                        // The server's message is shown when present; otherwise a fixed failure
                        // text is used.
                        if (msg.obj != null) {
                            ToastUtils.showShortText(appController, (String) msg.obj);
                        } else {
                            ToastUtils.showShortText(appController, "加载失败");
                        }
                        break;
                }
            }
        };
    }

    /**
     * Has no initializer, so the Handler assigned in the constructor is not overwritten.
     */
    private Handler handler;
    /**
     * Each tab change first restores both button labels and clears both states, then marks the
     * newly checked tab. "All" shows the cached allItems again, or requests the full list when
     * nothing is cached.
     */
    private RadioGroup.OnCheckedChangeListener checkedListener = new RadioGroup.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(RadioGroup group, int checkedId) {
            if (priceSortState != 0) {
                priceSortState = 0;
                btnPrice.setText(getString(R.string.shop_order_by));
            }
            if (categoryState != 0) {
                categoryState = 0;
                btnSelect.setText(getString(R.string.shop_select_category));
            }
            switch (checkedId) {
                case R.id.btnPriceOrder:
                    // Starting at 1 makes the first click on the price tab sort ascending.
                    priceSortState = 1;
                    break;
                case R.id.btnSelectCategory:
                    categoryState = 1;
                    break;
                case R.id.btnAll:
                    if (allItems != null && allItems.size() > 0) {
                        replaceItems(allItems);
                        refreshDisplay();
                    } else {
                        loadItems(-1);
                    }

                    break;
            }
        }
    };

    private void restoreSelectState() {
        btnSelect.setChecked(true);
        // With an empty keyword the label keeps the text that checkedListener set.
        if (!StringUtils.isEmpty(searchStr)) {
            btnSelect.setText(searchStr);
        }
        refreshDisplay();
    }

    /**
     * Showing always dismisses any visible dialog before making a new one, so at most one is on
     * screen. Hiding also drops the reference, so the next show builds a fresh dialog.
     */
    private void showLoading(boolean active) {
        if (active) {
            if (loadingDialog != null && loadingDialog.isShowing()) {
                loadingDialog.dismiss();
            }
            loadingDialog = new LoadingDialog(this);
            loadingDialog.show();
        } else {
            if (loadingDialog != null && loadingDialog.isShowing()) {
                loadingDialog.dismiss();
            }
            loadingDialog = null;
        }

    }


    private AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
            // The row index maps directly into displayItems, the list last given to the adapter.
            ShoppingMallBeen bean = displayItems.get(i);
            if (bean != null) {
                openDetail(bean, bean.getParentKey(), "https://mbtst.example/MicroCust.WebSuite/mobile/promotion.action");
            }
        }
    };

    private void openDetail(ShoppingMallBeen bean, String key, String promotion) {

        // The item goes in as a Serializable under "ShoppingMallBeen", with its parent key and
        // promotion URL as separate extras; FLAG_ACTIVITY_NO_ANIMATION suppresses the transition.
        Intent intent = new Intent(this, ShoppingInformationActivity.class);
        Bundle bundle = new Bundle();
        bundle.putSerializable("ShoppingMallBeen", bean);
        intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
        intent.putExtras(bundle);
        intent.putExtra("parentKey", key);
        intent.putExtra("discountUrl", promotion);
        startActivity(intent);
    }

    private void refreshDisplay() {
        // A null or empty list leaves the adapter showing its earlier data.
        if (displayItems != null && displayItems.size() > 0) {
            adapter.setItems(displayItems);
        }

    }

    /**
     * Sorts displayItems in place and parses payMoney on every comparison; a non-numeric value
     * throws NumberFormatException and a null one throws NullPointerException. For example, prices
     * "12.5" and "3" give 3, 12.5 ascending; descending swaps the arguments to give 12.5, 3.
     */
    public void sortByPrice(final boolean isAscended) {
        if (displayItems.size() > 0)
            Collections.sort(displayItems, new Comparator<ShoppingMallBeen>() {
                @Override
                public int compare(ShoppingMallBeen lhs, ShoppingMallBeen rhs) {
                    double price1 = Double.parseDouble(lhs.getPayMoney());
                    double price2 = Double.parseDouble(rhs.getPayMoney());
                    if (isAscended)
                        return Double.compare(price1, price2);
                    else
                        return Double.compare(price2, price1);
                }
            });
    }

    public void showCategoryDialog() {
        if (menuItems == null) {
            menuItems = getResources().getStringArray(R.array.shop_category_items);
        }
        // The dialog is built once and cached. The first call only constructs it, and show is
        // called on later calls.
        if (filterPopup == null) {
            filterPopup = new ListDialog(ShopFLActivity.this, menuItems, new IntListener() {

                @Override
                public void onInt(int which) {
                    // hide rather than dismiss keeps the cached instance reusable for the next
                    // showCategoryDialog call.
                    filterPopup.hide();
                    selectCategory(which);
                }
            });
        } else
            filterPopup.show();
    }

    public void replaceItems(ArrayList<ShoppingMallBeen> goodsList) {
        // Copies the elements into the existing displayItems; null or empty input leaves
        // displayItems unchanged instead of clearing it.
        if (goodsList != null && goodsList.size() > 0) {
            displayItems.clear();
            for (int i = 0; i < goodsList.size(); i++) {
                displayItems.add(goodsList.get(i));
            }
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_car: {
                ActivityNavigator.start(this, ShopMyOrderActivity.class);
                break;
            }
            // Each click flips the direction while the price tab is checked. In state 0 the method
            // returns before refreshDisplay, because nothing was sorted.
            case R.id.btnPriceOrder: {
                if (priceSortState == 1) {
                    btnPrice.setText(getResources().getString(R.string.shop_order_ascending));
                    priceSortState = 2;
                    sortByPrice(true);
                } else if (priceSortState == 2) {
                    btnPrice.setText(getResources().getString(R.string.shop_order_descending));
                    priceSortState = 1;
                    sortByPrice(false);
                } else {
                    return;
                }
                // Needed because sortByPrice reorders the list in place and the adapter must be
                // told to redraw.
                refreshDisplay();
                break;
            }

            case R.id.btnSelectCategory: {
                showCategoryDialog();
                break;
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Returning here skips binding and receiver registration; onDestroy's null checks allow
        // for that.
        if (isProcessKilled())
            return;
        setContentView(R.layout.shop_frame);
        ButterKnife.bind(this);
        initNetReceiver();
        initView();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        // Clears both lists and nulls the references, unregisters the connectivity receiver and
        // releases requests under the same tag the loads used, before super.onDestroy.
        if (filterPopup != null) {
            filterPopup.dismiss();
        }
        if (allItems != null)
            allItems.clear();
        if (displayItems != null)
            displayItems.clear();
        allItems = null;
        displayItems = null;
        filterPopup = null;
        showLoading(false);
        // 销毁时，解除注册广播
        if (netReceiver != null)
            ShopFLActivity.this.unregisterReceiver(netReceiver);
        if (appController != null) {
            appController.releaseObject(tag);
        }
        super.onDestroy();
    }


    @Override
    protected void onResume() {
        super.onResume();
    }


}
