/*
 * Shows one shop order's line items and lets the user cancel, return or pay for it. The order key
 * and status come from the launching Intent, and the status decides which of the cancel and pay
 * controls are shown. The order is loaded over the network through ConfirmOrderNet. Results come
 * back through the shared Handler, with what 0 for success and 1 for failure, and arg1 telling the
 * load reply apart from the cancel or return reply. A successful load fills the adapter and
 * recomputes the total and quantity. The pay button later passes that total and quantity to
 * ShopPayOnlineActivity.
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
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import cn.gallemex.mcs.android.BaseWhiteActivity;
import cn.gallemex.mcs.android.R;
import cn.gallemex.mcs.android.app.ApplicationController;
import cn.gallemex.mcs.android.bean.ShoppingMallBeen;
import cn.gallemex.mcs.android.dialog.LoadingDialog;
import cn.gallemex.mcs.android.utils.ToastUtils;
import cn.gallemex.mcs.android.view.MyListView;
import cn.gallemex.mcs.android.view.TitleBarView;

import com.bumptech.glide.Glide;

import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.ArrayList;

import app.account.ConfirmOrderNet;

public class ShopOrderDetailsActivity extends BaseWhiteActivity {

	@BindView(R.id.topBar)
	TitleBarView topBar;
	@BindView(R.id.listView)
	MyListView mListView;
	@BindView(R.id.totleMoneyTv)
	TextView totleMoney_tv;
	@BindView(R.id.cancle_btn)
	Button canclebtn;
	@BindView(R.id.layout_pay)
	LinearLayout layout_pay;
	@BindView(R.id.v)
	View payDivider;

	private ApplicationController appController;
	private LoadingDialog loadingDialog;
	private String parentKey;
	private String status;
	private ArrayList<ShoppingMallBeen> orderItems;
	private OrderItemAdapter adapter;
	/**
	 * These values travel as arg1 on the network replies, so handleMessage can tell which request
	 * a reply belongs to.
	 */
	private final int loadAction = 1;
	private final int cancelAction = 2;

	/**
	 * Each call creates a new dialog and replaces the field, so only the most recently shown
	 * dialog can be dismissed.
	 */
	private void showLoadingDialog() {
		loadingDialog = new LoadingDialog(ShopOrderDetailsActivity.this);
		loadingDialog.show();
	}

	private void innitView() {
		appController = (ApplicationController) getApplication();
		Intent it = getIntent();
		parentKey = it.getStringExtra("parentKey");
		status = it.getStringExtra("status");
		// The status must be non-null because equals is called on it. These eight codes hide the
		// cancel button, the pay area and its divider. Any status not named in any branch leaves
		// both cancel and pay visible.
		if (status.equals("P") || status.equals("Q") || status.equals("R") || status.equals("G") || status.equals("T") || status.equals("S")
				|| status.equals("Y") || status.equals("W")) {
			canclebtn.setVisibility(View.GONE);
			layout_pay.setVisibility(View.GONE);
			payDivider.setVisibility(View.GONE);
		} else if (status.equals("F")) {
			canclebtn.setText(getString(R.string.return_order));
			layout_pay.setVisibility(View.GONE);
		} else if (status.equals("M") || status.equals("B")) {
			canclebtn.setVisibility(View.GONE);
			findViewById(R.id.pay_order_btn).setBackgroundResource(R.color.GrayColor);
			findViewById(R.id.pay_order_btn).setClickable(false);
		}
		topBar.setActivity(this);
		topBar.setTitle(getString(R.string.order_detail));
		orderItems = new ArrayList<ShoppingMallBeen>();
		adapter = new OrderItemAdapter(orderItems, this);
		mListView.setAdapter(adapter);

		// This runs last because the load reply needs the adapter and appController to be set
		// already.
		loadOrderDetails();

	}

	/**
	 * The field is set to null only when the dialog was actually showing, so a dialog that is not
	 * showing keeps its reference.
	 */
	private void dismissLoadingDialog() {
		if (loadingDialog != null && loadingDialog.isShowing()) {
			loadingDialog.dismiss();
			loadingDialog = null;
		}
	}

	private void loadOrderDetails() {
		showLoadingDialog();
		new ConfirmOrderNet(appController, handler).getOrderDetail(parentKey, loadAction);
	}

	private void returnToOrderList() {
		Intent intent = new Intent(this, ShopMyOrderActivity.class);
		setResult(444, intent);
		finish();
	}

	/**
	 * Sums each item's payMoney and busNumCount. For example, items with payMoney "10.5" and "3"
	 * and counts 2 and 1 display "13.50" and set totalQuantity to 3. A null or non-numeric
	 * payMoney makes parseDouble throw.
	 */
	public void updateTotalMoney() {
		NumberFormat format = new DecimalFormat("#0.00");
		double money = 0;
		totalQuantity = 0;
		for (int i = 0; i < orderItems.size(); i++) {
			ShoppingMallBeen item = orderItems.get(i);
			money += Double.parseDouble(item.getPayMoney());
			totalQuantity += item.getBusNumCount();
		}
		totleMoney_tv.setText(format.format(money));
	}

	/**
	 * Shares the activity's list until setItems swaps in the list that came back from the network.
	 */
	class OrderItemAdapter extends BaseAdapter {
		private ArrayList<ShoppingMallBeen> items;
		private Context context;

		public OrderItemAdapter(ArrayList<ShoppingMallBeen> items, Context context) {
			this.items = items;
			this.context = context;
		}

		public void setItems(ArrayList<ShoppingMallBeen> items) {
			this.items = items;
			this.notifyDataSetChanged();
		}

		@Override
		public int getCount() {
			return items.size();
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
			ViewHolder viewHolder;
			ShoppingMallBeen item = items.get(position);
			// Settings that never change between items, such as hidden checkbox, fixed labels and
			// colours, are applied only when a row is inflated and reused after that through the
			// ViewHolder tag.
			if (convertView == null) {
				convertView = LayoutInflater.from(context).inflate(R.layout.juanby_item, null);
				viewHolder = new ViewHolder();
				viewHolder.checkBox = (CheckBox) convertView.findViewById(R.id.checkBox);
				viewHolder.productImage = (ImageView) convertView.findViewById(R.id.item_image);
				viewHolder.productName = (TextView) convertView.findViewById(R.id.title);
				viewHolder.agoMoney = (TextView) convertView.findViewById(R.id.item_ago_money);
				viewHolder.busNum = (TextView) convertView.findViewById(R.id.busNum_tv);
				viewHolder.originalPrice = (TextView) convertView.findViewById(R.id.originalPrice_tv);
				viewHolder.discount = (TextView) convertView.findViewById(R.id.discount_tv);
				viewHolder.payMoney = (TextView) convertView.findViewById(R.id.payMoney_tv);
				viewHolder.quantityLabel = (TextView) convertView.findViewById(R.id.item_quality_lable);
				viewHolder.priceLabel = (TextView) convertView.findViewById(R.id.item_price_label);
				viewHolder.layout = (LinearLayout) convertView.findViewById(R.id.item_button_layout);
				viewHolder.layout.setVisibility(View.VISIBLE);
				viewHolder.checkBox.setVisibility(View.GONE);
				viewHolder.quantityLabel.setText("1");
				viewHolder.originalPrice.setText("0.00");
				viewHolder.priceLabel.setTextColor(context.getResources().getColor(R.color.MustElseColor));
				viewHolder.agoMoney.setTextColor(context.getResources().getColor(R.color.MustElseColor));

				convertView.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) convertView.getTag();
			}
			// Per-item fields are written on every call because a recycled row still shows the
			// previous item's values.
			viewHolder.productName.setText(item.getShoppingMessage());
			viewHolder.agoMoney.setText(item.getAgoMoney());
			viewHolder.busNum.setText(String.valueOf(item.getBusNumCount()));
			viewHolder.payMoney.setText(item.getPayMoney());
			viewHolder.discount.setText(item.getDiscount());
			Glide.with(context).load(item.getImageUrl()).placeholder(R.drawable.icon_notyet).into(viewHolder.productImage);
			return convertView;
		}

		class ViewHolder {
			CheckBox checkBox;
			ImageView productImage;
			TextView productName;
			TextView agoMoney;
			TextView originalPrice, busNum, payMoney, discount, quantityLabel, priceLabel;
			LinearLayout layout;
		}
	}

	/**
	 * Filled by updateTotalMoney and sent as the "num" extra when paying. It stays 0 until a
	 * non-empty load reply arrives.
	 */
	int totalQuantity = 0;

	public void onClick(View view) {
		Intent intent;
		switch (view.getId()) {

		case R.id.cancle_btn:
			showLoadingDialog();
			// Return and cancel both reply with cancelAction, so the handler treats them the same
			// way: toast, then back to the list.
			if (status.equals("F")) {
				new ConfirmOrderNet(appController, handler).salesReturn(parentKey, cancelAction);

			} else {
				new ConfirmOrderNet(appController, handler).cancelOrder(parentKey, cancelAction);
			}

			break;
		// The amount is read from the displayed total text, so it is the "#0.00" formatted sum
		// from updateTotalMoney.
		case R.id.pay_order_btn:
			intent = new Intent(this, ShopPayOnlineActivity.class);
			intent.putExtra("num", String.valueOf(totalQuantity));
			intent.putExtra("money", totleMoney_tv.getText().toString());
			intent.putExtra("orderNum", parentKey);
			startActivity(intent);
			break;
		default:
			break;
		}
	}

	/**
	 * Every reply first dismisses the loading dialog, whatever its outcome.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			dismissLoadingDialog();
			switch (msg.what) {
			case 0:
				if (msg.arg1 == loadAction) {
					// The field is replaced even when the reply is null or empty. In that case the
					// adapter keeps its old list and the total is left unchanged.
					orderItems = (ArrayList<ShoppingMallBeen>) msg.obj;
					if (orderItems != null && orderItems.size() > 0) {
						adapter.setItems(orderItems);
						updateTotalMoney();
					}
				} else if (msg.arg1 == cancelAction) {
					ToastUtils.showLongText(appController, (String) msg.obj);
					// Sets result code 444 and finishes, so control goes back to the activity that
					// launched this screen.
					returnToOrderList();
				}
				break;
			// Failures show the reply's text, or a fixed fallback message when msg.obj is null.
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
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Stops before inflating when the base class reports the process was killed, so no views
		// are bound.
		if (isProcessKilled())
			return;
		setContentView(R.layout.activity_juanby_order_detail);
		// Binding must come before innitView, which uses the bound views right away.
		ButterKnife.bind(this);
		innitView();
	}
}
