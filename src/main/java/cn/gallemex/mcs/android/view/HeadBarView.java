/*
 * Header bar showing the current gas account's customer name, address and group, with the user's
 * avatar. The constructor inflates head_bar, sizes the address view and shows the account at the
 * stored index; bind then picks the bill list and index for the given gas type from Constant,
 * loads the avatar and shows that account. Tapping the account area opens a dialog listing every
 * bill of that list; a choice updates the labels, writes the index back into the matching Constant
 * field and calls the OnSwitchChangeListener. The dialog opens only after a listener is set.
 */
package cn.gallemex.mcs.android.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import cn.gallemex.mcs.android.R;
import cn.gallemex.mcs.android.app.ApplicationController;
import cn.gallemex.mcs.android.bean.AccountBill;
import cn.gallemex.mcs.android.bean.User;
import cn.gallemex.mcs.android.common.Constant;
import cn.gallemex.mcs.android.utils.AppUtil;
import cn.gallemex.mcs.android.utils.ImageLoader;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import app.dialog.CustomerSelectDialog;

public class HeadBarView extends LinearLayout {

    private Context context;
    private int addressWidth;
    private Activity activity;
    private ApplicationController appController;

    private CustomerSelectDialog dialog;
    private OnSwitchChangeListener switchListener;
    /**
     * Chooses which Constant bill list and index field this bar reads and writes: GAS, LPG, or the
     * combined accountBills for any other value.
     */
    private Constant.GasType gasType;

    /**
     * Receives the bill index chosen in the account dialog, after the labels and the Constant
     * index are already updated.
     */
    public interface OnSwitchChangeListener {
        void onAccountSelected(int position);
    }

    public RelativeLayout switchArea;
    public RelativeLayout accountArea;
    public TextView addressView;
    public TextView unitView;
    public CircleImageView userPhoto;
    public TextView nameView;
    public TextView groupView;

    private ImageLoader imageLoader;
    private Bitmap photo = null;

    /**
     * Index into bills of the account shown; it must be within bills when showAccount runs.
     */
    private int currentIndex;

    private List<HashMap<String, Object>> dialogData = null;
    private List<AccountBill> bills = null;

    private String customerName;
    private String customerAddress;
    private String customerGroup;

    public HeadBarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;

        // init currentIndex
        if (gasType == Constant.GasType.GAS) {
            bills = Constant.naturalGasBills;
            currentIndex = Constant.gasAccountIndex;
        } else if (gasType == Constant.GasType.LPG) {
            bills = Constant.lpgBills;
            currentIndex = Constant.lpgAccountIndex;
        } else {
            bills = Constant.accountBills;
            currentIndex = Constant.accountIndex;
        }

        // inflate head bar
        LayoutInflater.from(context).inflate(R.layout.head_bar, this, true);

        // calculate view width/height
        int width = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
        int height = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);

        // get view by id
        accountArea = (RelativeLayout) findViewById(R.id.account_area);
        switchArea = (RelativeLayout) findViewById(R.id.switch_area);
        userPhoto = (CircleImageView) this.findViewById(R.id.user_avatar);
        nameView = (TextView) findViewById(R.id.user_name);
        addressView = (TextView) findViewById(R.id.user_address);
		unitView = (TextView) findViewById(R.id.gas_unit);
        groupView = (TextView) findViewById(R.id.customer_number);

        accountArea.measure(width, height);
        userPhoto.measure(width, height);
		unitView.measure(width, height);
        // group account area width
        int accountAreaWidth = accountArea.getMeasuredWidth();
        int imageWidth = userPhoto.getMeasuredWidth();
		int unitWidth = unitView.getMeasuredWidth();

        // calculate address width, set address view width 
        addressWidth = Constant.screenWidth - accountAreaWidth - imageWidth - unitWidth
                - AppUtil.Dp2Px(this.context, 60);
        RelativeLayout.LayoutParams params = (android.widget.RelativeLayout.LayoutParams) addressView
                .getLayoutParams();
        params.height = LinearLayout.LayoutParams.WRAP_CONTENT;
        params.width = addressWidth;
        addressView.setLayoutParams(params);

        // register listener
        accountArea.setOnClickListener(clickListener);

        // bind account area data
        showAccount(currentIndex);
    }

    private void showAccount(int currentIndex) {

        // bind data, call show account
        if (bills != null && bills.size() > 0) {
            customerName = bills.get(currentIndex).getCustomerName();
            customerAddress = bills.get(currentIndex).getCustomerAddress();
            customerGroup = bills.get(currentIndex).getCustomerGroup();
            nameView.setText(customerName);
            addressView.setText(customerAddress);
            groupView.setText(customerGroup);
        }
    }

    private void showAccountDialog() {
        // Without a listener or a bill list the tap does nothing.
        if (switchListener == null || bills == null) {
            return;
        }

        this.dialogData = new ArrayList<HashMap<String, Object>>();
        for (int i = 0; i < bills.size(); i++) {
            HashMap<String, Object> map = new HashMap<String, Object>();
            map.put("dialogAddr", bills.get(i).getCustomerAddress());
            map.put("dialogLable", bills.get(i).getCustomerGroup());
            // dialogCode keeps the bill index; rows are added in bill order, so it equals the row
            // position.
            map.put("dialogCode", i);
            this.dialogData.add(map);
        }
        View dialogView = LayoutInflater.from(context).inflate(R.layout.account_dialog, null);
        ListView lv = (ListView) dialogView.findViewById(R.id.dialogCon);
        SimpleAdapter fad = new SimpleAdapter(context, dialogData, R.layout.dialog_listview_row,
                new String[]{"dialogAddr", "dialogLable"}, new int[]{R.id.dialogAddr, R.id.dialogLable});
        lv.setAdapter(fad);
        lv.setDivider(null);
        lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position,
                                    long id) {
                // get the target account index
                @SuppressWarnings("unchecked")
                HashMap<String, Object> map = dialogData.get(position);
                // Stored as a boxed Integer by the loop above, so the cast unboxes it.
                int code = (int) map.get("dialogCode");

                // switch account view text
                showAccount(code);

                // Writing the index back into Constant lets later bars and bind calls of the same
                // type start on this account.
                if (gasType == Constant.GasType.GAS) {
                    Constant.gasAccountIndex = code;
                } else if (gasType == Constant.GasType.LPG) {
                    Constant.lpgAccountIndex = code;
                } else {
                    Constant.accountIndex = code;
                }

                // switch account
                switchListener.onAccountSelected(code);

                // dialog is assigned before show, so it is set by the time a row can be tapped.
                dialog.dismiss();
            }
        });

        String msg;
        // Title text per type: gas, liquefied gas, or both.
        if (gasType == Constant.GasType.GAS) {
            msg = "更换燃气账户";
        } else if (gasType == Constant.GasType.LPG) {
            msg = "更换液化气账户";
        } else {
            msg = "更换燃气和液化气账户";
        }

        dialog = new CustomerSelectDialog(context, msg + "", dialogView, null, false);
        dialog.show();
    }

    public void bind(Activity instance, Constant.GasType type) {
        activity = instance;
        gasType = type;
        // The Application must be an ApplicationController or this cast throws ClassCastException.
        appController = (ApplicationController) activity.getApplication();
        imageLoader = new ImageLoader(activity);

        User user = appController.user;
        // With appController.user null, neither the avatar nor the account labels change.
        if (user != null) {
            appController.loadAvatar(activity, imageLoader, userPhoto, photo, user);

            // init currentIndex
            if (type == Constant.GasType.GAS) {
                bills = Constant.naturalGasBills;
                currentIndex = Constant.gasAccountIndex;
            } else if (type == Constant.GasType.LPG) {
                bills = Constant.lpgBills;
                currentIndex = Constant.lpgAccountIndex;
            } else {
                bills = Constant.accountBills;
                currentIndex = Constant.accountIndex;
            }

            showAccount(currentIndex);
        }
    }

    private OnClickListener clickListener = new OnClickListener() {
        public void onClick(View view) {
            // Only accountArea registers this listener, so the default branch is not reached from
            // this class.
            switch (view.getId()) {
                case R.id.account_area:
                    showAccountDialog();
                    break;
                default:
                    break;
            }
        }
    };

    public void setOnSwitchChangeListener(OnSwitchChangeListener listener) {
        switchListener = listener;
    }

    public void setUserPhoto(int resource) {
        userPhoto.setImageResource(resource);
    }
}
