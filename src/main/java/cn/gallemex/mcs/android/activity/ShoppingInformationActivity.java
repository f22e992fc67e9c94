/*
 * Shows one product: banner images, prices, an estimated arrival date, a default address and
 * parameter lists. Intent extras may carry a ShoppingMallBeen and a parent key; loadProduct then
 * fetches either that product's details or a whole series. Replies reach handler in a fixed chain:
 * product info, then the user's addresses, then the parameter list, each success starting the next
 * request. Cart actions work on the static Constant.shoppingCartList, which other cart screens
 * also read, and the red dot image_point mirrors whether that list has entries.
 */
package cn.gallemex.mcs.android.activity;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import cn.gallemex.mcs.android.BaseActivity;
import cn.gallemex.mcs.android.LoginRegisterActivity;
import cn.gallemex.mcs.android.R;
import cn.gallemex.mcs.android.app.ApplicationController;
import cn.gallemex.mcs.android.bean.ShopAddressBeen;
import cn.gallemex.mcs.android.bean.ShoppingInformationBeen;
import cn.gallemex.mcs.android.bean.ShoppingMallBeen;
import cn.gallemex.mcs.android.common.Constant;
import cn.gallemex.mcs.android.dialog.LoadingDialog;
import cn.gallemex.mcs.android.utils.StringUtils;
import cn.gallemex.mcs.android.utils.ToastUtils;
import cn.gallemex.mcs.android.view.CircleImageView;
import cn.gallemex.mcs.android.view.TopBarView;

import com.bumptech.glide.Glide;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Map;

import app.adapter.ImageListAdapter;
import app.account.AddressNet;
import app.account.ShopGoodsNet;
import navigation.ActivityNavigator;
import widget.pager.BannerView;

/**
 * 商品信息界面
 */

public class ShoppingInformationActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Created empty in initHeader; showAddress takes a parameter of the same name, so that method
     * never touches this field.
     */
    private ArrayList<String> addressList;
    public LoadingDialog loadingDialog;
    private ArrayList<String> parameterList;
    /**
     * Key of the product to fetch when the screen is not in series mode.
     */
    private String parentKey;
    private ApplicationController appController;
    /**
     * Set from the info reply; loadParameters needs it and sends nothing while it is empty.
     */
    private String orderCode;
    @BindView(R.id.list_parmters)
    ListView listParmter;
    @BindView(R.id.radioGroup)
    RadioGroup radioGroup;
    private ImageListAdapter parameterAdapter;
    private BannerView imageBanner;
    @BindView(R.id.image_point)
    ImageView image_point;
    /**
     * Comes from the intent, or is built from the info reply when the intent had none; addToCart
     * and "buy immediately" use it.
     */
    private ShoppingMallBeen product;
    private Dialog dialog;
    @BindView(R.id.layout_botton)
    LinearLayout layout_botton;

    /**
     * Request codes returned in msg.arg1, letting the single handler tell the info, address and
     * parameter replies apart.
     */
    private int MSG_INFO = 1;
    private int MSG_ADDRESS = 2;
    private int MSG_PARAMS = 4;

    private LinearLayout paramsLayout;
    private LinearLayout detailLayout;
    private ImageView installImageView;
    private TextView dateView;
    private TextView addressView;
    private TextView agoMoneyView;
    private TextView payMoneyView;
    private TextView shoppingMessageView;

    private void setupBanner(View headerView) {
        RelativeLayout bannerLayout = (RelativeLayout) headerView.findViewById(R.id.banner_layout);
        LinearLayout.LayoutParams bannerParams = (LinearLayout.LayoutParams) bannerLayout.getLayoutParams();
        // The banner is four fifths of the screen width tall, e.g. 1080 wide gives 864.
        bannerParams.height = Constant.screenWidth * 4 / 5;
        bannerLayout.setLayoutParams(bannerParams);

        // The banner is built once; later calls only resize its layout.
        if (imageBanner == null) {
            RadioGroup imageDots = (RadioGroup) headerView.findViewById(R.id.image_dots);
            ViewPager imagePager = (ViewPager) headerView.findViewById(R.id.view_pager);
            imageBanner = new BannerView(imagePager, this, imageDots, ImageView.ScaleType.FIT_CENTER);
            imageBanner.setIndicatorResource(R.drawable.shape_page_indeator);
            imageBanner.setAutoScroll(false);
            // With autoscroll off and no listener, images change only when the user swipes.
            imageBanner.setListener(null);
        }
    }

    private void initHeader() {
        View headerView = LayoutInflater.from(this).inflate(R.layout.shopping_listview_head, null);
        headerView.findViewById(R.id.layout_add_cart).setOnClickListener(this);
        shoppingMessageView = (TextView) headerView.findViewById(R.id.tv_shopMessage);
        headerView.findViewById(R.id.button_toCart).setOnClickListener(this);
        payMoneyView = (TextView) headerView.findViewById(R.id.tv_money);
        agoMoneyView = ((TextView) headerView.findViewById(R.id.tv_nowmoney));
        addressView = (TextView) headerView.findViewById(R.id.tv_address);
        dateView = (TextView) headerView.findViewById(R.id.tv_songda_date);
        installImageView = (ImageView) headerView.findViewById(R.id.image);
        detailLayout = (LinearLayout) headerView.findViewById(R.id.ll_img_parmter_layout);

        paramsLayout = (LinearLayout) headerView.findViewById(R.id.ll_params_layout);
        setupBanner(headerView);
        // The header sits at list position 0, ahead of every adapter row.
        listParmter.addHeaderView(headerView);
        addressList = new ArrayList<>();

        CircleImageView civ = (CircleImageView) findViewById(R.id.iv_shop_cart);
        civ.setAlpha(0.7f);
    }

    private void scrollListToTop() {
        if (listParmter != null) {
            // Position 0 is the header, so 1 is the first adapter row; the list scrolls just far
            // enough to bring it into view.
            listParmter.smoothScrollToPosition(1);
        }
    }

    private void setupRadioListener(String installUrl) {
        // Glide loads the install image from the given URL into installImageView, which stays
        // hidden until the third tab is chosen.
        Glide.with(this)
                .load(installUrl)
                .into(installImageView);
    }

    private void bindProduct() {
        // Without a product only the arrival date is filled in.
        if (product != null) {
            shoppingMessageView.setText(product.getShoppingMessage());
            payMoneyView.setText(product.getPayMoney());
            agoMoneyView.setText(getString(R.string.symbol_yuan) + product.getAgoMoney());
        }

        Calendar calendar = Calendar.getInstance();
        // Arrival is four days from now; Calendar rolls the month over, so from day 30 of a 31-day
        // month the result is day 3 of the next month.
        calendar.add(Calendar.DAY_OF_MONTH, 4);
        // Calendar.MONTH counts from 0, hence the +1.
        String currentMonth = String.valueOf(calendar.get(Calendar.MONTH) + 1);
        String currentDay = String.valueOf(calendar.get(Calendar.DAY_OF_MONTH));
        String month = getString(R.string.day_month);
        String month1 = getString(R.string.month);
        String day = getString(R.string.day);
        String day1 = getString(R.string.day1);
        // The text is built from four string resources around the month and day numbers.
        String arrivalTime = month + currentMonth + month1 + currentDay + day + day1;
        dateView.setText(arrivalTime);
    }

    private void bindInfo(ShoppingInformationBeen bean) {
        // A null bean leaves the list and bottom bar in whatever visibility the layout gives them.
        if (bean == null) {
            ToastUtils.showLongText(appController, getString(R.string.data_error));
            return;
        }

        listParmter.setVisibility(View.VISIBLE);
        layout_botton.setVisibility(View.VISIBLE);

        orderCode = bean.getOrderCode();

        // 设置图片
        imageBanner.setImageUrls(bean.getImageUri());
        // 显示参数列表
        fillParams(bean.getMap());

        // 加载安装示意图
        setupRadioListener(bean.getAnzhuangUrl());

        // A product passed in the intent keeps its shown prices; only price and name are updated
        // from the reply.
        if (product == null) {
            product = new ShoppingMallBeen();
            product.setPrice(bean.getPrice());
            product.setParentKey(bean.getParentKey());
            product.setAgoMoney(bean.getAgoMoney());//设置原价
            product.setPayMoney(bean.getNowMoney());//设置现价
            // The first banner image becomes the product image, so the reply's image list must not
            // be empty.
            product.setImageUrl(bean.getImageUri().get(0));
            product.setShoppingMessage(bean.getShoppingMessage());
            product.setShoppingName(bean.getShoppingName());
            // Needed here because onCreate's bindProduct ran while product was still null.
            bindProduct();
        } else {
            product.setPrice(bean.getPrice());
            product.setShoppingName(bean.getShoppingName());
        }

    }

    /**
     * 把参数显示在参数界面
     */
    private void fillParams(Map<String, String> parameterMap) {
        // Each entry adds one inflated key/value row to paramsLayout, in the map's iteration
        // order; a second call appends rather than replaces.
        for (Map.Entry<String, String> entry : parameterMap.entrySet()) {
            View headerView = LayoutInflater.from(this).inflate(R.layout.instruction_parameter_item, null);
            TextView key = (TextView) headerView.findViewById(R.id.tv_parametet_name);
            TextView value = (TextView) headerView.findViewById(R.id.tv_parametet_value);
            key.setText(entry.getKey());
            value.setText(entry.getValue());
            paramsLayout.addView(headerView);
        }
    }

    private void createDialog() {
        View view = LayoutInflater.from(this).inflate(R.layout.shopping_tc, null);
        Button btn_cancle = (Button) view.findViewById(R.id.button_quxiao);
        // The cancel button goes through onClick to dismissDialog.
        btn_cancle.setOnClickListener(this);
        TextView tc_name = (TextView) view.findViewById(R.id.tc_name);
        TextView tc_type = (TextView) view.findViewById(R.id.tc_leixing);
        TextView tc_sm = (TextView) view.findViewById(R.id.tc_sm);
        try {
            tc_name.setText(getString(R.string.cq_tc));
            tc_type.setText(getString(R.string.fx_tc));
            tc_sm.setText("");
        } catch (Exception e) {
            ToastUtils.makeToast(appController, "解析错误");
        }

        dialog = new Dialog(ShoppingInformationActivity.this, R.style.CustomDialog);
        dialog.setContentView(view, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        Window dialogWindow = dialog.getWindow();
        dialogWindow.setWindowAnimations(R.style.dialogWindowAnim); // 添加动画
        WindowManager.LayoutParams lp = dialogWindow.getAttributes(); // 获取对话框当前的参数值
        lp.x = 0; // 新位置X坐标
        // Setting y to the screen height pushes the window toward the bottom edge, so the dialog
        // rises from below.
        lp.y = Constant.screenHeight; // 新位置Y坐标
        lp.width = WindowManager.LayoutParams.MATCH_PARENT; // 宽度
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT; // 高度
        dialog.onWindowAttributesChanged(lp);
        dialog.setCanceledOnTouchOutside(true);
        dialog.show();
    }


    private void addToCart(ShoppingMallBeen mallBeen) {
        // A null product is what the cart button sees before any product data has arrived.
        if (mallBeen == null) {
            ToastUtils.showLongText(ShoppingInformationActivity.this, "添加购物车失败");
            return;
        }
        try {
            // 校验价格格式
            String payMoneyStr = mallBeen.getPayMoney();
            // The parsed value is not kept; a price such as "199.00" passes, while "" or "abc"
            // stops the add.
            Double.parseDouble(payMoneyStr);
        } catch (NumberFormatException e) {
            ToastUtils.showLongText(getApplicationContext(), "添加失败");
            return;
        }

        // This list is shared through Constant with the other shop screens.
        ArrayList<ShoppingMallBeen> mArrayList = Constant.shoppingCartList;
        if (mArrayList == null) {
            Constant.shoppingCartList = new ArrayList<>();
        } else if (mArrayList.size() > 0) {
            String parentKey = mallBeen.getParentKey();
            for (int i = 0; i < Constant.shoppingCartList.size(); i++) {
                ShoppingMallBeen itemBean = Constant.shoppingCartList.get(i);
                // A product already in the cart, matched by parent key, has its count raised by
                // one, e.g. 2 becomes 3, and is not added again.
                if (parentKey.equals(itemBean.getParentKey())) {
                    itemBean.setBusNumCount(itemBean.getBusNumCount() + 1);// 相同商品自增
                    ToastUtils.showLongText(getApplicationContext(), "添加成功");
                    image_point.setVisibility(View.VISIBLE);
                    return;
                }
            }
        }
        mallBeen.setBusNumCount(1);// 设置默认1台
        // The product object itself is stored, so later changes to product, such as bindInfo's
        // price update, show in the cart line.
        Constant.shoppingCartList.add(mallBeen);
        ToastUtils.showLongText(getApplicationContext(), "添加成功");
        image_point.setVisibility(View.VISIBLE);
    }


    /**
     * The dialog reference is kept, unlike ShopXLActivity's showLoading.
     */
    public void hideLoading() {
        if (loadingDialog != null && loadingDialog.isShowing())
            loadingDialog.dismiss();
    }

    // 关闭弹窗
    public void dismissDialog() {
        if (dialog != null) {
            // Dropping the reference makes showPopup build a new dialog next time.
            dialog.dismiss();
            dialog = null;
        }
    }

    private void loadAddresses() {
        // When not logged in the login screen opens and the chain stops here, so the parameter
        // list is never requested.
        if (appController.isLoggedIn()) {
            String usrCode = appController.user.getUsrCode();
            new AddressNet(handler, appController).searchAddress(usrCode, MSG_ADDRESS);
        } else {
            ActivityNavigator.start(this, LoginRegisterActivity.class);
        }
    }

    private void loadParameters() {
        // orderCode is set only by a successful info reply, so before that this sends nothing.
        if (!StringUtils.isEmpty(orderCode)) {
            new ShopGoodsNet(handler, appController, MSG_PARAMS).getProductFeatures(orderCode);
        }
    }

    public void showAddress(ArrayList<ShopAddressBeen> addressList) {
        ShopAddressBeen currentAddress = null;
        //寻找默认地址
        for (int i = 0; i < addressList.size(); i++) {
            ShopAddressBeen address = addressList.get(i);
            if (address.getmStatus().equals("200")) {
                currentAddress = address;
                break;
            }
        }
        //没找到默认的则使用第一个
        if (currentAddress == null)
            currentAddress = addressList.get(0);
        addressView.setVisibility(View.VISIBLE);
        addressView.setText(currentAddress.getmAddress());
    }

    //展示参数或者安装界面
    private void showParameters(ArrayList<String> list) {
        // Null means no parameter reply yet, and the list keeps its current rows.
        if (list == null)
            return;
        // The adapter is created on first use and reused afterwards, receiving only new URLs.
        if (parameterAdapter == null) {
            parameterAdapter = new ImageListAdapter(list, this);
            listParmter.setAdapter(parameterAdapter);
        } else
            parameterAdapter.setUrls(list);
    }

    public Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            // Every reply, success or failure, hides the loading dialog shown by loadProduct.
            hideLoading();
            switch (msg.what) {
                case 0:
                    if (msg.arg1 == MSG_INFO) {
                        ShoppingInformationBeen bean = (ShoppingInformationBeen) msg.obj;
                        bindInfo(bean);
                        // Info success starts the address request, the second step of the chain.
                        loadAddresses();
                    } else if (msg.arg1 == MSG_ADDRESS) {
                        ArrayList<ShopAddressBeen> list = (ArrayList<ShopAddressBeen>) msg.obj;
                        if (list != null && list.size() > 0)
                            showAddress(list);
                        // Parameters are requested even when the address list is empty.
                        loadParameters();
                    } else if (msg.arg1 == MSG_PARAMS) {
                        parameterList = (ArrayList<String>) msg.obj;
                        showParameters(parameterList);
                    }
                    break;
                case 1:
                    // A failed address request still moves on to the parameters, and a failed
                    // parameter request clears the list; a failed info request only shows the
                    // message.
                    if (msg.arg1 == MSG_ADDRESS)
                        loadParameters();
                    else if (msg.arg1 == MSG_PARAMS)
                        showParameters(new ArrayList<String>());
                    // The reply's own text is preferred; without one a generic network error text
                    // is shown.
                    String errorInfo = msg.obj != null ? (String) msg.obj : appController.getResources().getString(R.string.netErrorMsg);
                    ToastUtils.showLongText(appController, errorInfo);
                    break;
            }
        }
    };

    public void loadProduct() {
        loadingDialog = new LoadingDialog(this);
        loadingDialog.show();

        String type = getIntent().getStringExtra("type");
        // Series mode, set by ShopXLActivity, queries the shop_mxl_s series instead of one product
        // by parentKey.
        if (!StringUtils.isEmpty(type) && type.equals("series")) {
            new ShopGoodsNet(handler, getApplicationContext(), MSG_INFO).querySeries(getString(R.string.shop_mxl_s));
        } else {
            new ShopGoodsNet(handler, getApplicationContext(), MSG_INFO).getGoodsDetail(parentKey);
        }
    }

    public void setupRadioListenerAll() {
        // Strikes through the original price so it reads as the old price beside the current one.
        agoMoneyView.setPaintFlags(Paint.ANTI_ALIAS_FLAG | Paint.STRIKE_THRU_TEXT_FLAG);// 中间加一条横线
        radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // Each tab shows one of three header sections and hides the other two: details
                // with the parameter list, the parameter rows, or the install image.
                switch (checkedId) {
                    case R.id.radio0:
                        paramsLayout.setVisibility(View.GONE);
                        detailLayout.setVisibility(View.VISIBLE);
                        installImageView.setVisibility(View.GONE);
                        showParameters(parameterList);
                        scrollListToTop();

                        break;
                    case R.id.radio1:
                        paramsLayout.setVisibility(View.VISIBLE);
                        detailLayout.setVisibility(View.GONE);
                        installImageView.setVisibility(View.GONE);
                        showParameters(addressList);
                        scrollListToTop();
                        break;
                    case R.id.radio2:
                        paramsLayout.setVisibility(View.GONE);
                        detailLayout.setVisibility(View.GONE);
                        installImageView.setVisibility(View.VISIBLE);
                        showParameters(addressList);
                        scrollListToTop();
                        break;
                }
            }
        });
    }

    public void showPopup() {
        // An existing dialog is shown again; after dismissDialog it is rebuilt from scratch.
        if (dialog != null)
            dialog.show();
        else
            createDialog();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_shop_cart:
                ArrayList<ShoppingMallBeen> mArrayList = Constant.shoppingCartList;
                // The cart screen opens only when the shared cart list has entries.
                if (mArrayList != null && mArrayList.size() > 0) {
                    ActivityNavigator.start(this, ShopBusActivity.class);
                } else {
                    ToastUtils.showLongText(appController, "没有商品");
                }
                break;
            case R.id.button_add_cart:
            case R.id.layout_add_cart:
                addToCart(product);
                break;
            case R.id.button_toCart:
                showPopup();
                break;
            case R.id.button_quxiao:
                dismissDialog();
                break;
            case R.id.image_back:
                finish();
                break;
            case R.id.buy_immediately:
                // Before product data exists there is nothing to order, so the tap is ignored.
                if (product == null)
                    return;
                Intent intent = new Intent(this, ShopConfirmOrder.class);
                Bundle bundle = new Bundle();// Serializable序列化
                // A copy of one item, so that the cart's line keeps its count.
                ShoppingMallBeen one = new ShoppingMallBeen();
                one.setImageUrl(product.getImageUrl());
                one.setShoppingMessage(product.getShoppingMessage());
                one.setShoppingName(product.getShoppingName());
                one.setPrice(product.getPrice());
                one.setPayMoney(product.getPayMoney());
                one.setAgoMoney(product.getAgoMoney());
                one.setParentKey(product.getParentKey());
                one.setBusNumCount(1);// 设置默认1台
                bundle.putSerializable("been", one);
                intent.putExtra("bundle", bundle);
                startActivity(intent);
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Returning early leaves views and appController unset; onDestroy's null checks cover
        // this.
        if (isProcessKilled())
            return;
        setContentView(R.layout.activity_shopping_information);
        // Binding must come before initHeader, which adds the header to listParmter.
        ButterKnife.bind(this);

        appController = (ApplicationController) getApplication();

        TopBarView topBarView = (TopBarView) findViewById(R.id.topbarlayout);
        topBarView.setActivity(this);
        topBarView.setTitle(getString(R.string.cplbsc));

        Intent intent = getIntent();
        // Both extras are absent in series mode, leaving parentKey and product null until the info
        // reply.
        parentKey = intent.getStringExtra("parentKey");
        Bundle bundle = intent.getExtras();
        if (bundle != null)
            product = (ShoppingMallBeen) bundle.get("ShoppingMallBeen");

        // Header views must exist before setupRadioListenerAll and bindProduct write to them.
        initHeader();
        setupRadioListenerAll();
        bindProduct();

        // Requests go out last, so every view the replies fill is already in place.
        loadProduct();
    }

    @Override
    protected void onDestroy() {
        if (appController != null) {
            // These two tags are released whenever appController was set.
            appController.releaseObject("ShopBisiceMsgNet");
            appController.releaseObject("smg");
        }
        if (imageBanner != null)
            imageBanner.release();
        if (parameterList != null) {
            parameterList.clear();
            parameterList = null;
        }

        if (addressList != null) {
            addressList.clear();
            addressList = null;
        }
        // Closes the popup if one is open, so it does not outlive the activity.
        dismissDialog();
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        // Runs on each return to this screen, e.g. from the cart, so the dot tracks any change
        // made to the shared cart list.
        if (Constant.shoppingCartList == null || Constant.shoppingCartList.size() <= 0)
            image_point.setVisibility(View.GONE);
        else
            image_point.setVisibility(View.VISIBLE);
        super.onResume();
    }

}
