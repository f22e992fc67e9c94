/*
 * Shop home screen. Each resume checks connectivity, then requests banner and tile pictures
 * through GoodsListNet. Replies reach the handler either as what 0, with arg1 set to the request
 * type that was sent, or as what 1, with an optional error text. The handler stores the list and
 * redraws either the banner pager or the six tile images. The icon grid, banner taps and buttons
 * open other screens, and both the back button and the back key return to MainActivity.
 */
package cn.gallemex.mcs.android.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;

import widget.pager.BannerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import app.adapter.IconGridAdapter;

import cn.gallemex.mcs.android.BaseTwoActivity;
import cn.gallemex.mcs.android.MainActivity;
import cn.gallemex.mcs.android.R;
import cn.gallemex.mcs.android.app.ApplicationController;
import cn.gallemex.mcs.android.bean.BannerBeen;
import cn.gallemex.mcs.android.bean.ShoppingMallBeen;
import cn.gallemex.mcs.android.common.Constant;
import cn.gallemex.mcs.android.dialog.LoadingDialog;
import cn.gallemex.mcs.android.utils.LogUtils;
import cn.gallemex.mcs.android.utils.NetUtils;
import cn.gallemex.mcs.android.utils.StringUtils;
import cn.gallemex.mcs.android.utils.ToastUtils;
import cn.gallemex.mcs.android.view.MyGridView;
import cn.gallemex.mcs.android.view.ObservableScrollView;

import com.bumptech.glide.Glide;

import java.util.ArrayList;

import navigation.ActivityNavigator;

import app.account.GoodsListNet;

public class ShopActivity extends BaseTwoActivity implements View.OnClickListener {
    /**
     * Passed as the tag for every network request and released through app.releaseObject in
     * onDestroy.
     */
    private final String logTag = "EShopActivity";
    private ApplicationController app;
    /**
     * Stays null until the first banner reply. A non-empty list stops loadBanners from fetching
     * again on a later resume.
     */
    private ArrayList<BannerBeen> banners;// 广告页的图片
    private ArrayList<BannerBeen> tileBanners;
    private BannerView bannerView;
    /**
     * The two request types are sent with each request and compared with msg.arg1 in the handler,
     * so they must differ from each other.
     */
    private int bannerRequestType = 4;// 查询广告页图片的请求类型
    private int tileRequestType = 3;

    @BindView(R.id.gridView1)
    MyGridView griview;
    @BindView(R.id.image1)
    ImageView image1;
    @BindView(R.id.image2)
    ImageView image2;
    @BindView(R.id.image3)
    ImageView image3;
    @BindView(R.id.image4)
    ImageView image4;
    @BindView(R.id.image5)
    ImageView image5;
    @BindView(R.id.image6)
    ImageView image6;
    @BindView(R.id.et_search)
    EditText et_search;
    @BindView(R.id.layout_no_net)
    LinearLayout layout_no_net;
    @BindView(R.id.layout_topbar)
    LinearLayout layout_topbar;
    @BindView(R.id.layout_shop)
    LinearLayout layout_shop;
    @BindView(R.id.bus_hint_image)
    ImageView bus_hint_image;

    private LoadingDialog loadingDialog;

    /**
     * Every message, success or failure, hides the loading dialog. A tile reply can therefore
     * close the dialog opened for a banner request that is still pending.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            showLoading(false);
            switch (msg.what) {
                case 0:
                    // A what-0 message whose arg1 matches neither request type is ignored.
                    if (msg.arg1 == bannerRequestType) {
                        banners = (ArrayList<BannerBeen>) msg.obj;
                        updateBannerView();
                    } else if (msg.arg1 == tileRequestType) {
                        tileBanners = (ArrayList<BannerBeen>) msg.obj;
                        updateTileImages();
                    }
                    break;
                // On failure the server text is shown if present, otherwise the generic
                // query-failure string.
                case 1:
                    if (msg.obj != null)
                        ToastUtils.showLongText(app, (String) msg.obj);
                    else
                        ToastUtils.showLongText(app, getString(R.string.query_fail));
                    break;
            }
        }
    };
    private BannerView.OnBannerClickListener bannerClickListener = new BannerView.OnBannerClickListener() {

        @Override
        public void onBannerClick(int position) {
            // Also covers taps after onDestroy has set the list to null.
            if (banners == null || banners.size() <= 0)
                return;
            BannerBeen bannerBeen = banners.get(position);
            if (bannerBeen != null) {
                // Entries with a parent key open ShopLaunchWXMiniPro. Only entries without one
                // reach handleBannerClick.
                if (!StringUtils.isEmpty(bannerBeen.getParentKey())) {
                    ActivityNavigator.start(ShopActivity.this, ShopLaunchWXMiniPro.class);
                } else {
                    handleBannerClick(bannerBeen);
                }
            }
        }
    };

    /**
     * Fetches only while no banners are held, and shows the loading dialog that the handler later
     * dismisses.
     */
    private void loadBanners() {
        if (banners == null || banners.size() == 0) {
            showLoading(true);
            new GoodsListNet(app, handler, bannerRequestType).getBanner(bannerRequestType, logTag);
        }
    }

    /**
     * Same guard as loadBanners but without a loading dialog.
     */
    private void loadTiles() {
        if (tileBanners == null || tileBanners.size() == 0) {
            new GoodsListNet(app, handler, tileRequestType).getFlex(logTag);
        }
    }

    /**
     * Gives the banner area a 2:1 shape. For example, a screen width of 1080 gives a height of
     * 540.
     */
    private void initBannerView() {
        RelativeLayout layout_banner = (RelativeLayout) findViewById(R.id.layout_banner);
        LinearLayout.LayoutParams linearParams = (LinearLayout.LayoutParams) layout_banner
                .getLayoutParams();
        // 控制图片的高度
        linearParams.height = Constant.screenWidth * 1 / 2;
        layout_banner.setLayoutParams(linearParams);

        // The pager is built once and reused on later calls.
        if (bannerView == null) {
            RadioGroup rgroup = (RadioGroup) findViewById(R.id.adv_radio);
            ViewPager vPager = (ViewPager) findViewById(R.id.adv_vp_banner);
            bannerView = new BannerView(vPager, ShopActivity.this, rgroup,
                    ImageView.ScaleType.FIT_XY);
            bannerView.setIndicatorResource(R.drawable.banner_indicator);
            bannerView.setListener(bannerClickListener);
        }
    }

    /**
     * Must run after ButterKnife.bind, because it uses the bound grid and top bar. It also sets
     * app, which refreshContent relies on.
     */
    private void initViews() {
        app = (ApplicationController) getApplication();

        findViewById(R.id.refresh_btn).setOnClickListener(this);
        initBannerView();

        // Five icons are paired by index with the titles array. The grid position decides the
        // target in itemClickListener.
        int[] resIds = {R.drawable.ic1, R.drawable.ic2, R.drawable.ic3,
                R.drawable.ic4, R.drawable.ic5};
        String[] names = getResources().getStringArray(R.array.titles);
        IconGridAdapter adapter = new IconGridAdapter(resIds, this, names, 0);
        griview.setAdapter(adapter);
        griview.setOnItemClickListener(itemClickListener);

        // Pads the top bar below the status bar and starts its background fully transparent (alpha
        // 0).
        layout_topbar.setPadding(0, getStatusBarHeight(), 0, 10);
        layout_topbar.getBackground().setAlpha(0);

        ObservableScrollView osv = (ObservableScrollView) findViewById(R.id.sv_content);
        osv.bindTopBar(findViewById(R.id.layout_banner), layout_topbar,
                getWindow().getDecorView());

    }

    /**
     * Positions 0 to 3 open ShopLaunchWXMiniPro. Any other position, which is 4 with the five
     * icons, opens ShopFHProjectActivity.
     */
    private AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position,
                                long id) {
            switch (position) {
                case 0:
                    ActivityNavigator.start(ShopActivity.this, ShopLaunchWXMiniPro.class);
                    break;
                case 1:
                    ActivityNavigator.start(ShopActivity.this, ShopLaunchWXMiniPro.class);
                    break;
                case 2:
                    ActivityNavigator.start(ShopActivity.this, ShopLaunchWXMiniPro.class);
                    break;
                case 3:
                    ActivityNavigator.start(ShopActivity.this, ShopLaunchWXMiniPro.class);
                    break;
                default:
                    ActivityNavigator.start(ShopActivity.this, ShopFHProjectActivity.class);
                    break;

            }

        }
    };

    /**
     * 设置商品图片的高度并加载图片
     *
     * @param height    图片高度
     * @param imageView 显示图片的控件
     * @param index     图片在列表中的位置
     */
    private void loadTileImage(int height, ImageView imageView, int index) {
        // Requires tileBanners to hold the given index and the view to sit in a LinearLayout, or
        // the cast fails.
        LinearLayout.LayoutParams linearParams = (LinearLayout.LayoutParams) imageView
                .getLayoutParams();
        linearParams.height = height;
        imageView.setLayoutParams(linearParams);
        Glide.with(this).load(tileBanners.get(index).getPicpath())
                .into(imageView);
    }

    /**
     * URLs keep the list order, so a pager position equals the banners index read in
     * bannerClickListener.
     */
    private void updateBannerView() {
        if (banners != null && banners.size() > 0) {
            ArrayList<String> imageUrls = new ArrayList<String>();
            for (int i = 0; i < banners.size(); i++) {
                imageUrls.add(banners.get(i).getPicpath());
            }
            bannerView.setImageUrls(imageUrls);
        }

    }

    private void refreshContent() {
        // Views are null when onCreate returned early after a killed process, yet onResume still
        // calls this method.
        if (layout_shop == null)
            return;
        // Runs on every resume, so content loads once the network comes back. Data already loaded
        // is not fetched again.
        if (NetUtils.isNetworkConnected(app)) {
            loadBanners();
            loadTiles();
            layout_shop.setVisibility(View.VISIBLE);
            layout_topbar.setVisibility(View.VISIBLE);
            layout_no_net.setVisibility(View.GONE);
        } else {
            layout_shop.setVisibility(View.GONE);
            layout_topbar.setVisibility(View.GONE);
            layout_no_net.setVisibility(View.VISIBLE);
            ToastUtils.showLongText(app, getString(R.string.app_no_net));
        }
    }

    private void updateTileImages() {
        // Needs at least six entries; with fewer nothing is drawn. Extra entries are unused.
        if (tileBanners == null || tileBanners.size() < 6)
            return;
        // Heights for a 1080-wide screen: the first and last tiles are 720, and the middle four
        // are 360.
        loadTileImage(Constant.screenWidth * 2 / 3, image1, 0);
        loadTileImage(Constant.screenWidth / 3, image2, 1);
        loadTileImage(Constant.screenWidth / 3, image3, 2);
        loadTileImage(Constant.screenWidth / 3, image4, 3);
        loadTileImage(Constant.screenWidth / 3, image5, 4);
        loadTileImage(Constant.screenWidth * 2 / 3, image6, 5);

    }

    /**
     * Each show reuses the current dialog or creates one. Hiding dismisses it and drops the reference, so repeated
     * hides do nothing.
     */
    private void showLoading(boolean show) {
        if (show) {
            if (loadingDialog == null)
                loadingDialog = new LoadingDialog(ShopActivity.this);
            loadingDialog.show();
        } else {
            if (loadingDialog != null && loadingDialog.isShowing())
                loadingDialog.dismiss();
            // Cleared even when the dialog was not showing, so the next show builds a new one.
            loadingDialog = null;
        }

    }

    /**
     * A parent key opens ShoppingInformationActivity filtered by that key. Otherwise a non-empty
     * URL opens the web view with the entry's title. With neither, nothing happens.
     */
    private void handleBannerClick(BannerBeen been) {
        if (!StringUtils.isEmpty(been.getParentKey())) {// 分类查找商品
            openShoppingInfo(null, been.getParentKey(), null);
            return;
        }
        if (!StringUtils.isEmpty(been.getUrl())) {
            Intent intent = new Intent(this, ShopWebViewActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
            intent.putExtra("url", been.getUrl());
            intent.putExtra("title", been.getTitle());
            intent.putExtra("isAdd", true);
            startActivity(intent);
        }
    }

    /**
     * The null data and discount URL passed from handleBannerClick are stored as null extras.
     */
    private void openShoppingInfo(ShoppingMallBeen data, String parentKey,
                                  String discountUrl) {
        Intent intent = new Intent(this, ShoppingInformationActivity.class);
        Bundle bundle = new Bundle();
        bundle.putSerializable("ShoppingMallBeen", data);
        intent.putExtras(bundle);
        intent.putExtra("parentKey", parentKey);
        intent.putExtra("discountUrl", discountUrl);
        startActivity(intent);
    }

    /**
     * The refresh button registered in initViews matches neither id, so it takes the final branch.
     */
    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btn_order) {//我的订单
            ActivityNavigator.start(ShopActivity.this, ShopMyOrderActivity.class);
        } else if (v.getId() == R.id.btn_back) {
            ActivityNavigator.start(ShopActivity.this, MainActivity.class);

            finish();
        } else {
            ActivityNavigator.start(ShopActivity.this, ShopLaunchWXMiniPro.class);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Returns before the layout is set, leaving every bound view and app null. onResume,
        // refreshContent and onDestroy check for this.
        if (isProcessKilled()) {
            LogUtils.i("kds", "isProcessKilled()");
            return;
        }
        setContentView(R.layout.activity_shop);
        ButterKnife.bind(this);
        initViews();

    }

    @Override
    protected void onDestroy() {
        // app is null when onCreate returned early.
        if (app != null) {
            app.releaseObject(logTag);
        }
        showLoading(false);
        if (bannerView != null) {
            bannerView.release();
        }

        if (banners != null && banners.size() > 0)
            banners.clear();

        if (tileBanners != null && tileBanners.size() > 0)
            tileBanners.clear();

        // Nulling the lists also makes the banner click guard return.
        banners = null;
        tileBanners = null;

        super.onDestroy();

    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        // Reacts on key release, opening MainActivity and finishing, and still passes the event to
        // super.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            ActivityNavigator.start(ShopActivity.this, MainActivity.class);
            finish();
        }
        return super.onKeyUp(keyCode, event);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Auto-scroll stops while paused and restarts in onResume.
        if (bannerView != null) {
            bannerView.stopAutoScroll();
        }

    }

    @Override
    protected void onResume() {
        super.onResume();
        refreshContent();
        if (bannerView != null) {
            bannerView.startAutoScroll();
        }
        // Null when onCreate returned early, so the cart badge step is skipped.
        if (bus_hint_image == null) {
            return;
        }
        // The badge shows only while the shared cart list has items.
        if (Constant.shoppingCartList != null && Constant.shoppingCartList.size() > 0) {
            bus_hint_image.setVisibility(View.VISIBLE);
        } else {
            bus_hint_image.setVisibility(View.GONE);
        }

    }
}
