/*
 * Shows a saved delivery address read-only and lets the user either delete it or submit the
 * screen's radio choice to the server. The address arrives as a serializable intent extra; without
 * it no click listeners are attached, so nothing can be sent. Network calls go through AddressNet
 * with the shared handler. The handler closes the loading dialog and shows a toast; on success it
 * finishes with result code 321, passing the address code and whether the address was deleted.
 */
package cn.gallemex.mcs.android.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioGroup;
import android.widget.TextView;

import app.account.AddressNet;

import cn.gallemex.mcs.android.BaseWhiteActivity;
import cn.gallemex.mcs.android.LoginRegisterActivity;
import cn.gallemex.mcs.android.R;
import cn.gallemex.mcs.android.app.ApplicationController;
import cn.gallemex.mcs.android.bean.ShopAddressBeen;
import cn.gallemex.mcs.android.dialog.LoadingDialog;
import cn.gallemex.mcs.android.utils.ToastUtils;
import cn.gallemex.mcs.android.view.TitleBarView;

import navigation.ActivityNavigator;

public class ShopEditAddressActivity extends BaseWhiteActivity implements
        View.OnClickListener {
    private ShopAddressBeen address;
    private ApplicationController appController;
    private RadioGroup addressRadioGroup;
    private LoadingDialog loadingDialog;
    /**
     * Created on the thread that builds the activity, so results are handled on the main thread.
     * Codes 2 and 4 are the delete and save successes, 3 and 5 the matching failures; any other
     * code only closes the dialog.
     */
    private Handler handler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            if (loadingDialog != null && loadingDialog.isShowing()) {
                loadingDialog.dismiss();
            }
            switch (msg.what) {
                case 2:
                    ToastUtils.showLongText(appController, "已删除 ");
                    // Delete success passes true and save success passes false, so the caller
                    // tells the two outcomes apart by the isDelete extra.
                    finishWithResult(true);
                    break;
                case 3:
                    ToastUtils.showLongText(appController, "删除失败 ");
                    break;
                case 4:
                    ToastUtils.showLongText(appController, "已保存");
                    finishWithResult(false);
                    break;
                case 5:
                    ToastUtils.showLongText(appController, "保存失败 ");
                    break;
            }
        };
    };

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.shop_edit_address_layout);
        innitView();
    }

    /**
     * Closes a still-open dialog before the window goes away, then asks the application controller
     * to release the object stored under the key "smg".
     */
    protected void onDestroy() {
        if ((this.loadingDialog != null) && (this.loadingDialog.isShowing())) {
            this.loadingDialog.dismiss();
        }
        if (this.appController != null) {
            this.appController.releaseObject("smg");
        }
        super.onDestroy();
    }

    private void innitView() {
        appController = ApplicationController.getInstance();
        TitleBarView titleView = (TitleBarView)findViewById(R.id.account_directors_info_ac_title);
        titleView.setActivity(this);
        titleView.setTitle(getString(R.string.edit_address_title));
        titleView.setRightText(ShopEditAddressActivity.this
                .getString(R.string.shop_edit_function_cancel));
        addressRadioGroup = ((RadioGroup)findViewById(R.id.shop_edit_radiogroup));

        findViewById(R.id.im_title_bar_right).setVisibility(View.VISIBLE);
        // Read before any listener is attached; everything below, including the click paths that
        // later read address, depends on it being non-null.
        address = ((ShopAddressBeen)getIntent().getSerializableExtra("mAddressBeen"));
        if (address != null) {
            titleView.rightView.setOnClickListener(this);
            findViewById(R.id.shop_edit_commit).setOnClickListener(this);

            EditText nameEdit = (EditText) findViewById(R.id.name)
                    ;
            EditText tellEdit = (EditText) findViewById(R.id.tell);
            TextView addressTextView = (TextView) findViewById(R.id.shop_edit_address)
                    ;
            TextView jiedaoTextView = (TextView) findViewById(R.id.shop_edit_juti);
            EditText addressEdit = (EditText) findViewById(R.id.address);

            // Name, phone and street are disabled and the add option is switched off, so only
            // deletion and the default radio remain as choices.
            nameEdit.setEnabled(false);
            tellEdit.setEnabled(false);
            addressEdit.setEnabled(false);
            nameEdit.setText(address.getmName());
            tellEdit.setText(address.getmTell());
            addressTextView.setText(address.getmArear());
            jiedaoTextView.setText(address.getmJieDao());
            addressEdit.setText(address.getmAddress());
            findViewById(R.id.btn_radio_add).setEnabled(false);
            // A status of "200" marks this as the default address, so the default radio is
            // pre-checked. Any other status, including null, leaves the group unchanged, because
            // the literal is the receiver of equals.
            if ("200".equals(address.getmStatus())) {
                addressRadioGroup.check(R.id.btn_radio_default);
            }
        }
    }

    private void finishWithResult(boolean isDelete) {
        Intent intent = new Intent();
        intent.putExtra("isDelete", isDelete);
        // address is non-null here: the handler only gets these codes from requests that
        // deleteAddress and saveAddress start after checking address.
        intent.putExtra("codeKey", address.getmAddressCode());
        ShopEditAddressActivity.this.setResult(321, intent);
        finish();
    }

    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.shop_edit_commit:
                saveAddress();
                break;
            case R.id.topbar_right_tv:
                deleteAddress();
                break;
        }
    }

    /**
     * Starts the request only when both a logged-in user and an address exist; otherwise the click
     * does nothing.
     */
    public void deleteAddress() {
        if ((this.appController.user != null) && (address != null)) {
            this.loadingDialog = new LoadingDialog(this);
            this.loadingDialog.show();
            new AddressNet(handler, appController).deleteAddress(
                    address.getmAddressCode(),
                    appController.user.getUsrCode(),
                    appController.user.getUsrMobile());
        }
    }

    public void saveAddress() {
        // If the add option is the checked one, nothing is sent and the screen closes without
        // setting a result.
        if (addressRadioGroup.getCheckedRadioButtonId() == R.id.btn_radio_add) {
            finish();
            return;
        }
        if ((this.appController.user != null) && (address != null)) {
            String usrCode = appController.user.getUsrCode();
            this.loadingDialog = new LoadingDialog(this);
            this.loadingDialog.show();
            new AddressNet(handler, appController).updateAddressStatus(usrCode,
                    address.getmAddressCode());
        } else {
            // With no user or no address, the user is sent to the login screen instead of saving.
            ActivityNavigator.start(this, LoginRegisterActivity.class);
        }
    }
}
