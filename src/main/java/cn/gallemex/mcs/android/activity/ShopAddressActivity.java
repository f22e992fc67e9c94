/*
 * Shows the signed-in user's saved addresses and hands one back to the screen that started it.
 * innitView binds an adapter and calls loadAddressList, which asks AddressNet for the list.
 * AddressNet replies through handler, whose case 0 stores the list and preselects the entry with
 * status "200". A row tap ends the screen through finishWithAddress; the top-bar right button and
 * Back end it through finishWithSelection. An address goes back as the "been" entry of a "bundle"
 * extra with result code 21. The add and edit screens reply through onActivityResult, which
 * updates addresses and adapter.selectedIndex.
 */
package cn.gallemex.mcs.android.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import cn.gallemex.mcs.android.BaseWhiteActivity;
import cn.gallemex.mcs.android.LoginRegisterActivity;
import cn.gallemex.mcs.android.R;
import cn.gallemex.mcs.android.app.ApplicationController;
import cn.gallemex.mcs.android.bean.ShopAddressBeen;
import cn.gallemex.mcs.android.dialog.LoadingDialog;
import cn.gallemex.mcs.android.utils.LogUtils;
import cn.gallemex.mcs.android.utils.StringUtils;
import cn.gallemex.mcs.android.utils.ToastUtils;
import cn.gallemex.mcs.android.view.TitleBarView;

import java.util.ArrayList;

import navigation.ActivityNavigator;

import app.account.AddressNet;

public class ShopAddressActivity extends BaseWhiteActivity implements View.OnClickListener, AdapterView.OnItemClickListener {

    @BindView(R.id.address_topbar)
    TitleBarView topbar;
    @BindView(R.id.listView)
    ListView listView;
    private LoadingDialog loadingDialog;
    private ApplicationController app;
    private AddressNet addressTask;
    private AddressAdapter adapter;
    /**
     * Code of the caller's current address, read from the "codeKey" extra; finishWithSelection
     * cancels while it still appears in the list.
     */
    private String addressCode;
    /**
     * The same list object the adapter shows until handler case 0 swaps in a new one;
     * loadAddressList skips the network while it has entries.
     */
    private ArrayList<ShopAddressBeen> addresses;
    /**
     * Bound to the Looper of the thread that builds the activity, so replies from AddressNet run
     * on the UI thread; every message first closes the loading dialog.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            dismissLoading();
            switch (msg.what) {
                case 0:
                    if (msg.arg1 == 1) {
                        // msg.obj is taken as is, so addresses can become null or empty here; only
                        // a non-empty list reaches the adapter.
                        addresses = (ArrayList<ShopAddressBeen>) msg.obj;
                        if (addresses != null && addresses.size() > 0) {
                            //将默认地址选择状态
                            for (int i = 0; i < addresses.size(); i++) {
                                // Only the first "200" entry is preselected. With none,
                                // selectedIndex keeps its earlier value, which is 0 on a new
                                // adapter. getmStatus must be non-null, or equals throws.
                                if (addresses.get(i).getmStatus().equals("200")) {
                                    adapter.selectedIndex = i;
                                    break;
                                }
                            }
                            adapter.setAddresses(addresses);
                        }
                    }
                    return;
                case 1:
                    // Failure path: shows the text in msg.obj, or a fixed message when it is null.
                    if (msg.obj != null) {
                        String str = (String) msg.obj;
                        ToastUtils.showShortText(app, str);
                    } else {
                        String str = "数据加载失败哦";
                        ToastUtils.showShortText(app, str);
                    }
                    return;
                // Sent by onActivityResult half a second after an address was added, once the list
                // has been emptied.
                case 6:
                    loadAddressList();
                    return;
            }
        }
    };

    /**
     * Creates one AddressNet on first use and reuses it after that; app must already be set, which
     * innitView does before loading.
     */
    private AddressNet getAddressTask() {
        if (addressTask == null) {
            addressTask = new AddressNet(handler, app);
        }
        return addressTask;
    }

    /**
     * Finishes with RESULT_CANCELED and an empty Intent when addressCode matches any loaded
     * address, whatever row is selected. Otherwise it passes the list, or null when nothing
     * loaded, to finishWithAddress. Example: a caller holding code "A" with "A" still listed gets
     * a cancel; if "A" was deleted, it gets the selected entry with code 21.
     */
    private void finishWithSelection() {
        ArrayList<ShopAddressBeen> selectedList = null;
        if (addresses != null && addresses.size() > 0) {
            if (!StringUtils.isEmpty(addressCode)) {
                for (int i = 0; i < addresses.size(); i++) {
                    if (addressCode.equals(addresses.get(i).getmAddressCode())) {
                        setResult(RESULT_CANCELED, new Intent());
                        finish();
                        return;
                    }
                }
            }
            selectedList = addresses;
        }
        finishWithAddress(selectedList);
    }

    /**
     * Puts list[selectedIndex] into a "bundle" extra under "been" and finishes with result code
     * 21. If list is null, empty or too short for selectedIndex, the Intent stays null, so the
     * caller gets code 21 with no data. Example: with 3 addresses, selectedIndex 1 returns the
     * second one and selectedIndex 3 returns no data.
     */
    private void finishWithAddress(ArrayList<ShopAddressBeen> list) {
        LogUtils.i("kds", adapter.selectedIndex + "");
        Intent intent = null;
        if (list != null && list.size() > 0 && list.size() > adapter.selectedIndex) {
            Bundle bundle = new Bundle();
            bundle.putSerializable("been", list.get(adapter.selectedIndex));
            intent = new Intent();
            intent.putExtra("bundle", bundle);
        }
        setResult(21, intent);
        finish();
    }

    /**
     * app must be assigned first, since loadAddressList and the handler use it. addresses starts
     * as an empty list so the adapter's getCount has a list to read, and the adapter shares that
     * object.
     */
    private void innitView() {
        app = (ApplicationController) getApplication();
        topbar.setActivity(this);
        topbar.rightButton.setOnClickListener(this);

        if (addresses == null) {
            addresses = new ArrayList<>();
        }
        adapter = new AddressAdapter(addresses);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(this);

        addressCode = getIntent().getStringExtra("codeKey");
        loadAddressList();
        LogUtils.i("kds", "innitView()");
    }

    private void dismissLoading() {
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
        loadingDialog = null;
    }

    /**
     * Back is handled on key release: finishWithSelection sets the result and finishes before the
     * default handling runs.
     */
    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finishWithSelection();
        }
        return super.onKeyUp(keyCode, event);
    }

    /**
     * Handles replies from the add screen (1234 with 4321) and from the edit screen (123 with
     * 321).
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 1234 && resultCode == 4321) {
            if (addresses != null && addresses.size() > 0) {
                // The list is emptied first because loadAddressList returns early while it has
                // entries. The delayed message 6 then fetches the list again, including the new
                // address.
                addresses.clear();
                adapter.setAddresses(addresses);
            }
            handler.sendEmptyMessageDelayed(6, 500);
        } else if (requestCode == 123 && resultCode == 321) {
            if (addresses != null && addresses.size() > 0) {
                boolean isDelete = data.getBooleanExtra("isDelete", false);
                String editAddress = data.getStringExtra("codeKey");
                if (isDelete && editAddress != null) {
                    for (ShopAddressBeen been : addresses) {
                        if (editAddress.equals(been.getmAddressCode())) {
                            // Keeps selectedIndex on the same address when an earlier row is
                            // removed: with selectedIndex 3 and the deleted row at 1, it becomes
                            // 2. Removing the selected row itself leaves the index unchanged, so
                            // it then points at the next row, or past the end when that row was
                            // last.
                            if (addresses.indexOf(been) < adapter.selectedIndex) {
                                adapter.selectedIndex--;
                            }
                            addresses.remove(been);
                            // Leaving the loop right after remove keeps the for-each iterator from
                            // advancing over a changed list, which would throw
                            // ConcurrentModificationException.
                            break;
                        }
                    }
                } else if (editAddress != null) {
                    // Marks the edited address as the only one with status "200" and all others as
                    // "100"; selectedIndex is not changed.
                    for (ShopAddressBeen been : addresses) {
                        been.setmStatus("100");
                        if (editAddress.equals(been.getmAddressCode())) {
                            been.setmStatus("200");
                        }
                    }
                }
                adapter.setAddresses(addresses);
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.topbar_right_image:
                finishWithSelection();
                break;
            case R.id.add_address_btn:
                openAddAddress();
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
        setContentView(R.layout.activity_shop_address);
        ButterKnife.bind(this);
        innitView();
    }

    @Override
    protected void onDestroy() {
        if (app != null) {
            app.releaseObject("smg");
        }
        super.onDestroy();
    }

    /**
     * A row tap returns that row at once through finishWithAddress, without the addressCode check
     * of finishWithSelection.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        adapter.selectedIndex = position;
        finishWithAddress(addresses);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    public void openAddAddress() {
        Intent intent = new Intent(this, ShopAddAddressActivtity.class);
        intent.putExtra("id", 2);
        startActivityForResult(intent, 1234);
    }

    /**
     * Sends the tapped row's ShopAddressBeen as "mAddressBeen"; the reply arrives in
     * onActivityResult with request code 123.
     */
    public void openEditAddress(int itemIndex) {
        Intent intent = new Intent(this, ShopEditAddressActivity.class);
        intent.putExtra("mAddressBeen", addresses.get(itemIndex));
        startActivityForResult(intent, 123);
    }

    /**
     * Does nothing while addresses holds entries. When signed in, it shows a loading dialog and
     * requests the user's addresses; the handler closes the dialog on reply. Otherwise it opens
     * the login screen and leaves the list as is.
     */
    public void loadAddressList() {
        LogUtils.i("kds", "getAddressList()");

        if (addresses != null && addresses.size() > 0) {
            return;
        }
        if (app.isLoggedIn()) {
            loadingDialog = new LoadingDialog(this);
            loadingDialog.show();
            String userId = app.user.getUsrCode();

            getAddressTask().searchAddress(userId, 1);
        } else {
            ActivityNavigator.start(this, LoginRegisterActivity.class);
        }
    }

    /**
     * List adapter over its own reference to the address list; setAddresses swaps that reference
     * and redraws.
     */
    class AddressAdapter extends BaseAdapter {
        /**
         * Row index that finishWithAddress returns. The handler, row taps and deletions set it,
         * and nothing here checks it against the list size.
         */
        public int selectedIndex;
        private ArrayList<ShopAddressBeen> addresses;

        public AddressAdapter(ArrayList<ShopAddressBeen> addresses) {
            this.addresses = addresses;
        }

        public void setAddresses(ArrayList<ShopAddressBeen> list) {
            this.addresses = list;
            this.notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            return addresses.size();
        }

        /**
         * Returns the position, not the address, so callers of getItem get an Integer.
         */
        @Override
        public Object getItem(int position) {
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View v, ViewGroup parent) {
            ShopAddressBeen been = addresses.get(position);
            ViewHolder holder;
            if (v == null) {
                holder = new ViewHolder();
                v = LayoutInflater.from(ShopAddressActivity.this).inflate(R.layout.activity_shop_address_list_item, null);
                holder.nameView = (TextView) v.findViewById(R.id.name_view);
                holder.tellView = (TextView) v.findViewById(R.id.tell_view);
                holder.addressView = (TextView) v.findViewById(R.id.address_view);
                holder.editButton = (TextView) v.findViewById(R.id.edit_btn);
                holder.editButton.setOnClickListener(editListener);
                v.setTag(holder);
            } else {
                holder = (ViewHolder) v.getTag();
            }
            // Set on every bind because recycled rows change position; editListener reads it back
            // to know which address to edit.
            holder.editButton.setTag(position);
            holder.nameView.setText(been.getmName());
            holder.tellView.setText(been.getmTell());
            holder.addressView.setText(been.getmAddress());
            return v;
        }

        private View.OnClickListener editListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int position = (int) v.getTag();
                openEditAddress(position);
            }
        };


        class ViewHolder {
            public TextView nameView, tellView, addressView;
            public TextView editButton;

        }
    }

}
