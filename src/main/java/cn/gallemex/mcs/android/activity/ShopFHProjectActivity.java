/*
 * Builds a single free project order: it loads a picture URL, lets the user choose a delivery
 * address, and submits the order with two free-text notes. Each network helper reports back
 * through the one handler. msg.what 0 means success and 1 failure, while msg.arg1 tells which of
 * the four request types the answer belongs to. An address can come from the server list, the
 * add-address screen or the address picker, and every path ends in bindAddress. It swaps the empty
 * layout for the address layout and shows the picture again.
 */
package cn.gallemex.mcs.android.activity;

import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import cn.gallemex.mcs.android.BaseActivity;
import cn.gallemex.mcs.android.LoginRegisterActivity;
import cn.gallemex.mcs.android.R;
import cn.gallemex.mcs.android.app.ApplicationController;
import cn.gallemex.mcs.android.bean.ShopAddressBeen;
import cn.gallemex.mcs.android.bean.ShoppingMallBeen;
import cn.gallemex.mcs.android.dialog.LoadingDialog;
import cn.gallemex.mcs.android.utils.StringUtils;
import cn.gallemex.mcs.android.utils.ToastUtils;
import cn.gallemex.mcs.android.view.ResizableImageView;

import com.bumptech.glide.Glide;

import java.util.ArrayList;

import app.account.AddressNet;
import app.account.ConfirmOrderNet;
import app.account.ShopGoodsNet;
import app.dialog.DialogFactory;

import navigation.ActivityNavigator;

public class ShopFHProjectActivity extends BaseActivity implements View.OnClickListener{

    @BindView(R.id.image)
    ResizableImageView image;
    @BindView(R.id.item_image)
    ImageView item_image;
    @BindView(R.id.layout1)
    RelativeLayout layout1;

    /**
     * These tags are compared with msg.arg1 in the handler to tell answers apart. The value 3 also
     * serves as the request code for the add-address screen, which onActivityResult checks as a
     * literal 3.
     */
    private int imageRequestType = 1;
    private int itemImageRequestType = 2;
    private int addressRequestType = 3;
    private int orderRequestType = 4;

    public ApplicationController appController;
    private LoadingDialog loadingDialog;
    private ShopAddressBeen address;
    /**
     * Stays null until the first picture answer arrives; once set, later loadProjectImage calls
     * reuse it instead of asking the server again.
     */
    private String imageUrl = null;
    @BindView(R.id.layout2)
    RelativeLayout layout2;
    @BindView(R.id.btn_address)
    RelativeLayout btn_address;

    @Override
    public void onClick(View v){
        switch(v.getId()) {
            case R.id.goBackImageView:
                finish();
                break;
            case R.id.order_bottom_btn:
                submitOrder();
                break;
            case R.id.btn_address:
                // Requires an address to be bound already, since its code goes to the picker as
                // codeKey; request code 12 is matched in onActivityResult.
                Intent intent = new Intent(this, ShopAddressActivity.class);
                intent.putExtra("codeKey", address.getmAddressCode());
                intent.putExtra("activity", 3);
                startActivityForResult(intent, 12);
                break;
            case R.id.rl_open_address:
                loadAddressList();
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState){
        super.onCreate(savedInstanceState);
        // When isProcessKilled() returns true, onCreate stops before the layout is set or any view
        // is bound.
        if (isProcessKilled()) {
            return;
        }

        setContentView(R.layout.activity_shop_fh_project);
        ButterKnife.bind(this);
        appController = (ApplicationController)getApplication();

        btn_address.setOnClickListener(this);
        // Starts with type 1, so the answer is drawn into the large image view.
        loadProjectImage(imageRequestType);
    }

    private void submitOrder() {
        // Builds the order from the bound address and both note fields, so an address must already
        // be bound. Price "0", count 1 and the parent key are fixed, and the picture URL is
        // whichever one was loaded last. Type 4 makes the handler toast and close on success, or
        // show the error dialog on failure.
        if(appController.isLoggedIn()) {
            String usrCode = appController.user.getUsrCode();
            String msg_mobile = address.getmTell();
            String msg_address = address.getmAddressCode();
            String msg_qita = et_qita.getText().toString();
            String msg_beizhu = et_beizhu.getText().toString();
            ShoppingMallBeen order = new ShoppingMallBeen();
            order.setImageUrl(this.imageUrl);
            order.setShoppingMessage(getString(R.string.fengh_project));
            order.setPrice("0");
            order.setBusNumCount(1);
            order.setParentKey("em888888");
            showLoading();
            new ConfirmOrderNet(appController, handler).saveOrderMo(order, usrCode, msg_address, msg_mobile, msg_qita, msg_beizhu, orderRequestType);
        }else {
            ActivityNavigator.start(this, LoginRegisterActivity.class);
        }
    }

    private void loadAddressList() {
        if (appController.isLoggedIn()) {
            showLoading();
            String usrCode = appController.user.getUsrCode();
            new AddressNet(handler, appController).searchAddress(usrCode, addressRequestType);
        } else {
            ActivityNavigator.start(this, LoginRegisterActivity.class);
        }
    }

    private void dismissLoadingDialog() {
        if ((this.loadingDialog != null) && (this.loadingDialog.isShowing())) {
            this.loadingDialog.dismiss();
        }
        // Clearing the field lets showLoading create a fresh dialog for the next request.
        this.loadingDialog = null;
    }

    public void openAddAddress() {
        Intent intent = new Intent(this, ShopAddAddressActivtity.class);
        // Tag 3 is both the extra and the request code, matched by the first branch of
        // onActivityResult.
        intent.putExtra("id", addressRequestType);
        startActivityForResult(intent, addressRequestType);
    }

    private Handler handler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            // Every answer, success or failure, closes the current loading dialog first.
            dismissLoadingDialog();
            switch (msg.what) {
                case 0:
                    if(msg.arg1 == imageRequestType) {
                        // Types 1 and 2 both overwrite imageUrl but draw into different views:
                        // type 1 into the large image, type 2 into the image inside the address
                        // layout.
                        imageUrl = (String) msg.obj;
                        showImage(imageUrl, image);
                    }else if(msg.arg1 == itemImageRequestType) {
                        imageUrl = (String) msg.obj;
                        showImage(imageUrl, item_image);
                    }else if(msg.arg1 == addressRequestType) {
                        ArrayList list = (ArrayList) msg.obj;
                        // The list is passed on unchecked; selectDefaultAddress treats null or
                        // empty as having no saved address.
                        selectDefaultAddress(list);
                    }else if(msg.arg1 == orderRequestType) {
                        ToastUtils.showLongText(appController, (String)msg.obj);
                        finish();
                    }
                    break;
                case 1:
                    if(msg.arg1 == addressRequestType){
                        // A failed address search is handled like an empty list: it opens the
                        // add-address screen and shows no toast.
                        openAddAddress();
                    }else {
                        if (msg.obj != null) {
                            ToastUtils.showShortText(appController, (String) msg.obj);
                        } else {
                            ToastUtils.showShortText(appController, "加载失败");
                        }
                        // Only a failed order gets the dialog; a failed picture load just shows
                        // the toast.
                        if (msg.arg1 == orderRequestType) {
                            showErrorDialog();
                        }
                    }
                    break;
            }
        };
    };

    private void loadProjectImage(int requestType) {
        // Example: the first call, with type 1, finds imageUrl empty and requests it. When
        // bindAddress later calls with type 2, imageUrl is already set, so the picture goes
        // straight into item_image and no type 2 request is made.
        if(StringUtils.isEmpty(imageUrl)) {
            showLoading();
            new ShopGoodsNet(handler, appController, requestType).getPicUrl();
        }else {
            showImage(this.imageUrl, this.item_image);
        }
    }

    private void showImage(String url, ImageView imageView) {
        // A null or empty URL leaves the view as it is.
        if(StringUtils.isEmpty(url)) return;
        Glide.with(this).load(url).into(imageView);
    }

    private void showLoading() {
        loadingDialog = new LoadingDialog(this);
        loadingDialog.show();
    }

    private void bindAddress(ShopAddressBeen address){
        this.address = address;
        tv_name.setText(address.getmName());
        tv_tell.setText(address.getmTell());
        tv_address.setText(address.getmAddress());
        layout1.setVisibility(View.GONE);
        layout2.setVisibility(View.VISIBLE);
        loadProjectImage(itemImageRequestType);
    }

    public void selectDefaultAddress(ArrayList<ShopAddressBeen> listAddress) {
        if ((listAddress != null) && (listAddress.size() > 0)) {
            ShopAddressBeen address = null;
            for (int i = 0; i < listAddress.size(); i++) {
                // Takes the first address whose status is "200", or else the first in the list.
                // For example, [A with another status, B "200", C "200"] binds B.
                if (listAddress.get(i).getmStatus().equals("200")) {
                    address = listAddress.get(i);
                    break;
                }
            }
            if (address == null) {
                address = listAddress.get(0);
            }
            bindAddress(address);
        } else {
            // A null or empty list sends the user to add an address.
            openAddAddress();
        }
    }

    /**
     * The dialog's cancel callback closes this screen, while confirm does nothing.
     */
    public void showErrorDialog() {
        Resources res = this.appController.getResources();
        DialogFactory.createAlertDialog(ShopFHProjectActivity.this, 0, res.getString(R.string.tip_something_wrong), res.getString(R.string.submit_order_err_dialog_hint),
                res.getString(R.string.dialog_ok_msg), null, new DialogFactory.DialogCallback()
                {
                    public void confirm(String inputMsg)
                    {}

                    public void cancel()
                    {
                        ShopFHProjectActivity.this.finish();
                    }
                });
    }

    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request 3 with result 3 is an address returned by the add-address screen, and request 12
        // with result 21 is one chosen in the picker. Both read the address from the "bundle"
        // extra under "been".
        if ((requestCode == 3) && (resultCode == 3)) {
            Bundle bundle = data.getBundleExtra("bundle");
            if (bundle != null) {
                ShopAddressBeen addressBeen = (ShopAddressBeen)bundle.getSerializable("been");
                bindAddress(addressBeen);
                return;
            }
        } else if ((requestCode == 12) && (resultCode == 21)) {
            Bundle bundle = data.getBundleExtra("bundle");
            if (bundle != null) {
                ShopAddressBeen addressBeen = (ShopAddressBeen)bundle.getSerializable("been");
                bindAddress(addressBeen);
                return;
            }
            // A picker result that has no bundle closes this screen.
            finish();
        }
        // Reached for request 3 with any other result, or with result 3 but no bundle. For
        // example, returning from the add-address screen with result 0 closes this screen as well.
        if (requestCode == 3) {
            finish();
        }
    }

    @BindView(R.id.tv_address)
    TextView tv_address;
    @BindView(R.id.tv_name)
    TextView tv_name;
    @BindView(R.id.tv_tell)
    TextView tv_tell;
    @BindView(R.id.et_qita)
    EditText et_qita;
    @BindView(R.id.et_beizhu)
    EditText et_beizhu;
}
