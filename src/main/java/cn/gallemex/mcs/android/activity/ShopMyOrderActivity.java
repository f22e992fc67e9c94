/*
 * Lists the logged-in user's shop orders and filters them by state group through a radio group.
 * loadOrders requests one page through ConfirmOrderNet only while the order list is empty; when
 * the user is not logged in it opens the login screen instead. The handler accepts a reply only
 * when arg1 equals pageIndex, stores it in orders and applies the current filter into
 * filteredOrders for the adapter. Tapping an order opens its detail screen for a result, and a 444
 * result clears both lists and reloads.
 */
package cn.gallemex.mcs.android.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import cn.gallemex.mcs.android.BaseWhiteActivity;
import cn.gallemex.mcs.android.LoginRegisterActivity;
import cn.gallemex.mcs.android.R;
import cn.gallemex.mcs.android.app.ApplicationController;
import cn.gallemex.mcs.android.bean.ShopOrderBeen;
import cn.gallemex.mcs.android.bean.User;
import cn.gallemex.mcs.android.dialog.LoadingDialog;
import cn.gallemex.mcs.android.utils.ToastUtils;
import cn.gallemex.mcs.android.view.TitleBarView;

import java.util.ArrayList;

import navigation.ActivityNavigator;

import app.account.ConfirmOrderNet;

public class ShopMyOrderActivity extends BaseWhiteActivity implements RadioGroup.OnCheckedChangeListener, AdapterView.OnItemClickListener {

    @BindView(R.id.activity_mylistview_list_item_topbar)
    TitleBarView topbar;
    @BindView(R.id.rg_state)
    RadioGroup mRadioGroup;
    @BindView(R.id.activity_mylist_listview)
    ListView mListView;
    /**
     * orders holds the last page received; filteredOrders is the subset on screen and stays null
     * until filterByState first runs with data.
     */
    private ArrayList<ShopOrderBeen> orders;
    private ArrayList<ShopOrderBeen> filteredOrders;

    private ApplicationController appController;
    private LoadingDialog loadingDialog;
    /**
     * Stays at 1; a reply's arg1 must equal it to be accepted.
     */
    private int pageIndex = 1;
    private OrderAdapter orderAdapter;
    /**
     * Remembers the last filter applied so that newly received orders are filtered the same way;
     * "" means all states.
     */
    private String filterState = "";


    private void innitView() {
        appController = (ApplicationController) getApplication();
        topbar.setActivity(this);
        topbar.setTitle(getString(R.string.my_order));
        // Starts empty so the size check in loadOrders allows the first request.
        orders = new ArrayList<>();
        orderAdapter = new OrderAdapter(orders, this);
        mListView.setAdapter(orderAdapter);
        mListView.setOnItemClickListener(this);
        mRadioGroup.setOnCheckedChangeListener(this);
    }

    private void loadOrders() {
        // The empty-list check stops a second request once data is present. The handler replaces
        // orders with the received list, so an empty reply still permits a new request on the next
        // resume.
        if (orders != null && orders.size() == 0) {
            if (appController.isLoggedIn()) {
                // A non-null loadingDialog also marks a request in flight, which onResume checks
                // before loading again.
                loadingDialog = new LoadingDialog(ShopMyOrderActivity.this);
                loadingDialog.show();
                User user = appController.user;
                String cardCode = user.getUsrCode();
                String tel = user.getUsrMobile();
                new ConfirmOrderNet(appController, handler).getOrderList(tel, cardCode, pageIndex);
            } else {
                ActivityNavigator.start(this, LoginRegisterActivity.class);
            }

        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The detail screen both requests and returns 444; both lists are cleared, the adapter is
        // given the empty list, and a fresh page is requested.
        if (requestCode == 444 && resultCode == 444) {
            orders.clear();
            filteredOrders.clear();
            orderAdapter.setData(filteredOrders);
            loadOrders();
        }
    }

    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Dismissing and nulling the dialog first clears the in-flight mark, so onResume may
            // load again.
            if (loadingDialog != null && loadingDialog.isShowing()) {
                loadingDialog.dismiss();
                loadingDialog = null;
            }
            switch (msg.what) {
                case 0:
                    // Replies for any other page are ignored.
                    if (msg.arg1 == pageIndex) {
                        orders = (ArrayList<ShopOrderBeen>) msg.obj;
                        filterByState(filterState);
                    }
                    break;
                case 1:
                    if (msg.obj != null) {
                        ToastUtils.showShortText(appController, (String) msg.obj);
                    } else {
                        ToastUtils.showShortText(appController, "添加失败");
                    }
                    break;
            }
        }
    };

    @Override
    public void onCheckedChanged(RadioGroup radioGroup, int checkedId) {
        // Maps each radio button to a filter code; an unknown id returns without changing the
        // list.
        String filter = "";
        switch (checkedId) {
            case R.id.rb_state_all:
                filter = "";
                break;
            case R.id.rb_state_NM:
                filter = "N";
                break;
            case R.id.rb_state_PQ:
                filter = "P";
                break;
            case R.id.rb_state_F:
                filter = "F";
                break;
            default:
                return;
        }
        filterByState(filter);
    }

    public void filterByState(String state) {
        // With no orders this returns early, so filterState is not updated and the adapter keeps
        // its rows.
        if (orders == null || orders.size() == 0) return;
        if (filteredOrders == null) {
            filteredOrders = new ArrayList<>();
        } else filteredOrders.clear();
        filterState = state;
        // "N" matches states N, M and B; "P" matches P and Q; "F" matches only F; "" copies all;
        // any other code leaves the list empty. For example, states N, Q, F, B filtered by "N"
        // keep the first and fourth. A null state throws NullPointerException.
        if (state.equals("")) {
            for (int i = 0; i < orders.size(); i++) {
                filteredOrders.add(orders.get(i));
            }
        } else if (state.equals("N")) {
            for (int i = 0; i < orders.size(); i++) {
                String state_copyed = orders.get(i).getmState();
                if (state_copyed.equals("N") || state_copyed.equals("M")
                        || state_copyed.equals("B")) {
                    filteredOrders.add(orders.get(i));
                }
            }
        } else if (state.equals("P")) {
            for (int i = 0; i < orders.size(); i++) {
                String state_copyed = orders.get(i).getmState();
                if (state_copyed.equals("P") || state_copyed.equals("Q")) {
                    filteredOrders.add(orders.get(i));
                }
            }
        } else if (state.equals("F")) {
            for (int i = 0; i < orders.size(); i++) {
                String state_copyed = orders.get(i).getmState();
                if (state_copyed.equals("F")) {
                    filteredOrders.add(orders.get(i));
                }
            }
        }
        orderAdapter.setData(filteredOrders);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (isProcessKilled())
            return;
        setContentView(R.layout.shop_my_order);
        ButterKnife.bind(this);
        innitView();
        // onResume runs right after this; the dialog set by this load, and the check on an empty
        // list, keep it from sending a second request.
        loadOrders();
    }

    @Override
    protected void onDestroy() {
        if (appController != null) {
            // Releases pending requests under the "ConfirmOrderNet" key.
            appController.releaseObject("ConfirmOrderNet");
        }
        if (orders != null) {
            orders.clear();
            orders = null;
        }
        if (filteredOrders != null) {
            filteredOrders.clear();
            filteredOrders = null;
        }
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloads only when logged in and no request is pending, which covers coming back from the
        // login screen.
        if (appController != null && appController.isLoggedIn() && loadingDialog == null) {
            loadOrders();
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The position indexes filteredOrders, the list last handed to the adapter.
        ShopOrderBeen order = filteredOrders.get(position);
        if (!order.getmState().equals("P")) {
            order.getmState().equals("Q");
        }
        // 详情页改动订单后以 444 返回，onActivityResult 重新加载列表
        Intent intent = new Intent(this, ShopOrderDetailsActivity.class);
        intent.putExtra("parentKey", order.getParemtKey());
        intent.putExtra("status", order.getmState());
        startActivityForResult(intent, 444);
    }


    /**
     * Keeps a reference to whichever list it was last given; setData swaps that list and redraws.
     * getItem returns the position itself, not the order.
     */
    class OrderAdapter extends BaseAdapter {
        //声明容器
        private ArrayList<ShopOrderBeen> data;
        //声明上下文
        private Context context;

        public OrderAdapter(ArrayList<ShopOrderBeen> data, Context context) {
            this.data = data;
            this.context = context;
        }

        /**
         * Groups codes the same way as filterByState and adds A and Y; any unlisted code shows the
         * shop_order_state_o text.
         */
        public String getStateText(String state) {
            String text;
            if (state.equals("A"))
                text = getResources().getString(R.string.shop_order_state_a);
            else if (state.equals("N") || state.equals("M") || state.equals("B"))
                text = getResources().getString(R.string.shop_order_state_nm);
            else if (state.equals("P") || state.equals("Q"))
                text = getResources().getString(R.string.shop_order_state_pq);
            else if (state.equals("F"))
                text = getResources().getString(R.string.shop_order_state_f);
            else if (state.equals("Y"))
                text = getResources().getString(R.string.shop_order_state_y);
            else
                text = getResources().getString(R.string.shop_order_state_o);
            return text;
        }

        public void setData(ArrayList<ShopOrderBeen> data) {
            this.data = data;
            this.notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            //容器的长度 为几 就返回几
            return data.size();
        }

        @Override
        public Object getItem(int position) {
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ShopOrderBeen order = data.get(position);
            ViewHolder holder;
            // Views are inflated only when there is no recycled row; the holder is stored in the
            // view's tag and reused on later calls.
            if (convertView == null) {
                convertView = LayoutInflater.from(context).inflate(R.layout.shop_my_order_item, null);
                holder = new ViewHolder();
                holder.orderNum = (TextView) convertView.findViewById(R.id.item_ordernum_tv);
                holder.state = (TextView) convertView.findViewById(R.id.item_order_state_tv);
                holder.createTime = (TextView) convertView.findViewById(R.id.item_ordercreat_time_tv);
                holder.personName = (TextView) convertView.findViewById(R.id.item_persion_tv);
                holder.sendData = (TextView) convertView.findViewById(R.id.item_send_date_tv);
                holder.objectNum = (TextView) convertView.findViewById(R.id.item_object_num_tv);
                holder.payMoney = (TextView) convertView.findViewById(R.id.item_pay_money_tv);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            holder.orderNum.setText(order.getmOrderNum());
            holder.state.setText(getStateText(order.getmState()));
            holder.createTime.setText(order.getmOrderCreatTime());
            holder.personName.setText(order.getmPersionName());
            holder.sendData.setText(order.getmSendData());
            holder.objectNum.setText(order.getmObjectNum());
            holder.payMoney.setText(order.getmPayMoney());
            return convertView;
        }

        class ViewHolder {
            TextView orderNum;
            TextView createTime;
            TextView personName;
            TextView sendData;
            TextView objectNum;
            TextView payMoney;
            TextView state;
        }
    }
}
