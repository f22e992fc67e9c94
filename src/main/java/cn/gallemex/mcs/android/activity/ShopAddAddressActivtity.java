/*
 * Form for adding a shipping address. The region and street are picked in a two-level
 * ChoiceDialog, which also fills the detail field. Saving checks the fields, URL-encodes them into
 * a query string and sends it with AddressNet. The launch mode from the "id" extra shapes the
 * reply handling. Modes 1 and 3 look the addresses up again and hand the first one back to the
 * caller; mode 2 returns at once.
 */
package cn.gallemex.mcs.android.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import cn.gallemex.mcs.android.BaseWhiteActivity;
import cn.gallemex.mcs.android.LoginRegisterActivity;
import cn.gallemex.mcs.android.R;
import cn.gallemex.mcs.android.app.ApplicationController;
import cn.gallemex.mcs.android.bean.ShopAddressBeen;
import cn.gallemex.mcs.android.dialog.LoadingDialog;
import cn.gallemex.mcs.android.utils.StringUtils;
import cn.gallemex.mcs.android.utils.ToastUtils;
import cn.gallemex.mcs.android.view.TitleBarView;

import java.util.ArrayList;

import navigation.ActivityNavigator;

import app.dialog.ChoiceDialog;

import app.account.AddressNet;

public class ShopAddAddressActivtity extends BaseWhiteActivity implements View.OnClickListener,
        ChoiceDialog.OnItemSelectListener {
    private ApplicationController app;

    @BindView(R.id.et_name)
    EditText et_name;
    @BindView(R.id.et_tell)
    EditText et_tell;
    @BindView(R.id.tv_area)
    TextView tv_area;
    @BindView(R.id.tv_jiedao)
    TextView tv_jiedao;
    @BindView(R.id.et_address)
    EditText et_address;
    @BindView(R.id.topbar)
    TitleBarView topbar;
    /**
     * A new dialog is made for each request and cleared by the handler once a reply arrives.
     */
    private LoadingDialog loadingDialog;
    // 从哪个界面进入本界面
    private int mode;
    /**
     * Indexed by the first-level position in the picker, so it needs one string-array id per entry
     * of R.array.regions, in the same order.
     */
    private int[] iconIds;

    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Any reply, success or failure, closes the pending dialog.
            if(loadingDialog!=null&&loadingDialog.isShowing()){
                loadingDialog.dismiss();
                loadingDialog = null;
            }
            switch (msg.what) {
                case 0:
                    // For a search reply (arg1 1), the first address, or null if none came back,
                    // is returned. Any other success is the save reply, which triggers that
                    // search.
                    if (mode == 1) {
                        if (msg.arg1 == 1) {// 查询新添加的地址成功
                            ArrayList<ShopAddressBeen> data = (ArrayList<ShopAddressBeen>) msg.obj;
                            if (data != null && data.size() > 0)
                                returnWithAddress(data.get(0));
                            else
                                returnWithAddress(null);

                        } else {
                            loadAddresses();
                        }
                    } else if (mode == 2) {
                        // Mode 2 returns straight after the save, without a lookup.
                        returnToAddressList();
                    } else if (mode == 3) {
                        if (msg.arg1 == 1) {
                            ArrayList<ShopAddressBeen> data = (ArrayList<ShopAddressBeen>) msg.obj;
                            if (data != null && data.size() > 0)
                                returnToProject(data.get(0));
                            else
                                returnToProject(null);

                        } else {
                            loadAddresses();
                        }
                    }
                    break;
                case 1:
                    // Shows the server text, otherwise a fixed add-failed message.
                    if (msg.obj != null)
                        ToastUtils.showShortText(app, (String) msg.obj);
                    else
                        ToastUtils.showShortText(app, "添加失败");
                    break;
            }
        }
    };

    private void loadAddresses() {
        // When logged out, opens the login screen instead and shows no dialog.
        if (app.isLoggedIn()) {
            loadingDialog = new LoadingDialog(ShopAddAddressActivtity.this);
            loadingDialog.show();
            String userCode = app.user.getUsrCode();
            AddressNet getMyAddress = new AddressNet(handler, app);
            getMyAddress.searchAddress(userCode, 1);
        } else {
            ActivityNavigator.start(ShopAddAddressActivtity.this, LoginRegisterActivity.class);
        }
    }

    private void initViews() {
        app = (ApplicationController) getApplication();

        iconIds = new int[]{
                R.array.beijing,R.array.shanghai,R.array.sichuan,R.array.yuannan,R.array.tianjin,
                R.array.hunan,R.array.liaoning,R.array.jiangshu,R.array.zhejiang,R.array.hainan,
                R.array.guangxi,R.array.qinghai,R.array.henan,R.array.shandong,R.array.guangdong,
                R.array.heilongjiang,R.array.anhui
        };

        topbar.setActivity(this);
        topbar.setTitle(getString(R.string.address_add));
        topbar.leftView.setOnClickListener(this);

        tv_area.setOnClickListener(this);
        tv_jiedao.setOnClickListener(this);

        Intent intent = getIntent();
        // Must be set before any reply or back press, since both branch on mode.
        mode = intent.getIntExtra("id", 0);
    }

    private ChoiceDialog areaPicker;

    // 显示或销毁地区选择框
    private void showAreaPicker(boolean show) {
        if (show) {
            // Built and filled with regions on the first show, then reused. Each show calls
            // showSecondLevel on it.
            if(areaPicker==null){
                areaPicker = new ChoiceDialog(this, this);
                areaPicker.showItemsWithTitle(getResources().getStringArray(R.array.regions), getResources().getStringArray(R.array.regions), getString(R.string.select_area), getString(R.string.choice_jiedao));
            }
            areaPicker.showSecondLevel();

        } else {
            // Only called from onDestroy. The reference is kept after destroy.
            if(areaPicker!=null)
                areaPicker.destroy();
        }
    }

    @Override
    public  void  onItemSelected(int level, int position, String value) {
        if (level == 1) {
            addressBuilder.delete(0,addressBuilder.length());
            areaPicker.setSecondItems(getResources().getStringArray(iconIds[position]));
            tv_area.setText(value);
            tv_jiedao.setText("");
            et_address.setText("");
            addressBuilder.append(value);
        } else {
            addressBuilder.append(value);
            tv_jiedao.setText(value);
            et_address.setText(addressBuilder.toString());
        }
    }

    /**
     * Result code 321. The address, when present, is wrapped in a bundle under "been" and stored
     * as the "bundle" extra.
     */
    public void returnWithAddress(ShopAddressBeen data) {
        Intent intent = new Intent(this, ShopConfirmOrder.class);
        if (data != null) {
            Bundle bundle = new Bundle();
            bundle.putSerializable("been", data);
            intent.putExtra("bundle", bundle);
        }
        setResult(321, intent);
        finish();
    }

    public void returnToAddressList() {
        Intent toAddresses = new Intent(this, ShopAddressActivity.class);
        // Result code 4321, carrying no address data.
        setResult(4321, toAddresses);
        finish();
    }

    public void returnToProject(ShopAddressBeen data) {
        Intent intent = new Intent(this, ShopFHProjectActivity.class);
        if (data != null) {
            Bundle bundle = new Bundle();
            bundle.putSerializable("been", data);
            intent.putExtra("bundle", bundle);
        }
        // Result code 3, using the same "been" / "bundle" layout as returnWithAddress.
        setResult(3, intent);
        finish();
    }
    /**
     * Holds the text built from the region and street choices in onItemSelected.
     */
    StringBuilder addressBuilder=new StringBuilder();

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Back returns an empty result that matches the mode. For other modes the tap does
            // nothing.
            case R.id.topbar_back_btn:
                if (mode == 1) {
                    returnWithAddress(null);
                } else if (mode == 2) {
                    returnToAddressList();
                } else if (mode == 3) {
                    returnToProject(null);
                }
                break;
            // Both fields open the same picker.
            case R.id.tv_area:
            case R.id.tv_jiedao:
                showAreaPicker(true);
                break;
            case R.id.btn_order_action:
                saveAddress();
                break;

        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_address);
        // Views must be bound before initViews uses topbar and the text fields.
        ButterKnife.bind(this);
        initViews();
    }

    @Override
    protected void onDestroy() {
        showAreaPicker(false);
        // Releases the requests made under this tag.
        app.releaseObject("smg");
        super.onDestroy();
    }

    public void saveAddress() {
        if (app.isLoggedIn()) {
            String userCode = app.user.getUsrCode();

            String name = et_name.getText().toString();
            String phone = et_tell.getText().toString();
            String region = tv_area.getText().toString();
            String street = tv_jiedao.getText().toString();
            String detailAddress = et_address.getText().toString();

            // Checks run in order, and only the first failing field is reported.
            if (StringUtils.isEmpty(name)) {
                ToastUtils.showLongText(app, getString(R.string.username) + "不能为空");
            } else if (!StringUtils.isMobileNo2(phone)) {
                ToastUtils.showLongText(app, getString(R.string.phone_num) + "格式错误");
            } else if (StringUtils.isEmpty(region)) {
                ToastUtils.showLongText(app, getString(R.string.area) + "不能为空");
            } else if (StringUtils.isEmpty(street)) {
                ToastUtils.showLongText(app, getString(R.string.jie_dao) + "不能为空");
            } else if (StringUtils.isEmpty(detailAddress)) {
                ToastUtils.showLongText(app, getString(R.string.address_detail) + "不能为空");
            } else {
                loadingDialog = new LoadingDialog(ShopAddAddressActivtity.this);
                loadingDialog.show();
                StringBuilder param = new StringBuilder();
                // Each value is Uri.encode'd so that '&' or '=' typed by the user cannot split the
                // parameters. zipCode and remark are sent empty.
                param.append("name=").append(Uri.encode(name)).append("&phone=").append(Uri.encode(phone))
                        .append("&region=").append(Uri.encode(region)).append("&street=")
                        .append(Uri.encode(street)).append("&detailAddress=")
                        .append(Uri.encode(detailAddress)).append("&zipCode=&userCode=").append(Uri.encode(userCode))
                        .append("&remark=");
                AddressNet saveAddress = new AddressNet(handler, app);
                saveAddress.saveAddress(param.toString());
            }
        } else {
            ActivityNavigator.start(ShopAddAddressActivtity.this, LoginRegisterActivity.class);
        }
    }
}
