/*
 * Shows the shopping cart held in the static Constant.shoppingCartList, with totals below it.
 * onCreate binds the views, then setupAdapter hands that list and busListener to CartAdapter, and
 * innitView draws the first totals. Whenever CartAdapter invokes busListener, refreshTotals
 * recomputes money, item count and title from the whole list. The pay button opens
 * ShopConfirmOrder, which reads the same static list.
 */
package cn.gallemex.mcs.android.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import cn.gallemex.mcs.android.BaseActivity;
import cn.gallemex.mcs.android.R;
import cn.gallemex.mcs.android.bean.ShoppingMallBeen;
import cn.gallemex.mcs.android.common.Constant;
import cn.gallemex.mcs.android.view.TopBarView;

import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.ArrayList;

import app.adapter.CartAdapter;

import app.callback.IntListener;

public class ShopBusActivity extends BaseActivity implements View.OnClickListener {

    @BindView(R.id.topbar)
    TopBarView topbar;
    @BindView(R.id.buslist)
    ListView buslist;
    @BindView(R.id.totle_money)
    TextView mTotleMoney;
    @BindView(R.id.totle_num)
    TextView mTotleNum;
    @BindView(R.id.pay_btn)
    RelativeLayout mPayBtn;
    /**
     * The value passed in is not used. Any call recomputes the totals from the whole of
     * Constant.shoppingCartList.
     */
    private IntListener busListener = new IntListener() {
        @Override
        public void onInt(int value) {//只有刷新底部的数量和价格
            refreshTotals();
        }
    };


    private void innitView() {
        topbar.setActivity(this);
        mPayBtn.setOnClickListener(this);

        refreshTotals();
    }

    /**
     * Sums price times count over Constant.shoppingCartList. For example, "12.50" x 2 and "3.00" x 1 give 28.00
     * and a count of 3. getPayMoney must parse as a number, or Double.parseDouble throws. An empty
     * list shows 0.00 and 0.
     */
    private void refreshTotals() {

        NumberFormat format = new DecimalFormat("#0.00");
        double money = 0;
        int totle_num = 0;
        if (Constant.shoppingCartList != null && Constant.shoppingCartList.size() > 0) {
            for (int i = 0; i < Constant.shoppingCartList.size(); i++) {
                ShoppingMallBeen been = Constant.shoppingCartList.get(i);
                double pm = Double.parseDouble(been.getPayMoney());
                int num = been.getBusNumCount();
                totle_num += num;
                money += pm * num;
            }
        }
        mTotleMoney.setText(String.valueOf(format.format(money)));
        mTotleNum.setText(String.valueOf(totle_num));
        // The title repeats the item count, so a cart with 2 units of one item and 1 of another
        // reads 购物(3).
        topbar.setTitle("购物(" + totle_num + ")");


    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.pay_btn:
                // An empty or absent cart returns without opening the confirm screen.
                if (Constant.shoppingCartList == null || Constant.shoppingCartList.size() <= 0) return;
                //去结算,支付,从这里进入确认订单界面
                Intent intent = new Intent(this, ShopConfirmOrder.class);
                // No "bundle" extra is set, so ShopConfirmOrder takes the whole
                // Constant.shoppingCartList as the order.
                startActivity(intent);
                break;
            default:
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (isProcessKilled()) {
            return;
        }
        setContentView(R.layout.activity_shop_bus);
        ButterKnife.bind(this);
        // setupAdapter runs first so that Constant.shoppingCartList exists, and the adapter holds the same list
        // object that refreshTotals reads.
        setupAdapter();
        innitView();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * Creates the shared cart list when absent. CartAdapter receives busListener, so after this
     * first draw the totals refresh only when that adapter calls it.
     */
    public void setupAdapter() {
        if (Constant.shoppingCartList == null) {
            Constant.shoppingCartList = new ArrayList<ShoppingMallBeen>();
        }
        CartAdapter adapter = new CartAdapter(this, busListener, Constant.shoppingCartList);
        buslist.setAdapter(adapter);
    }

}
