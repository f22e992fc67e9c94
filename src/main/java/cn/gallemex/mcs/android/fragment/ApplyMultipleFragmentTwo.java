/*
 * Collects the gas user's name, ID number and mobile, validates them, and writes them into the
 * shared state before moving to index 2. The name field is disabled and filled from the state's
 * gas name. The ID number is prefilled from the scanned ID only when that gas name equals the ID's
 * name. setParams must be called before onCreateView, because initViews reads both jmState and
 * userIdMsg.
 */
package cn.gallemex.mcs.android.fragment;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import cn.gallemex.mcs.android.R;
import cn.gallemex.mcs.android.app.ApplicationController;
import cn.gallemex.mcs.android.bean.JMStateBeen;
import cn.gallemex.mcs.android.bean.UserIDMsgBeen;
import cn.gallemex.mcs.android.utils.StringUtils;
import cn.gallemex.mcs.android.utils.ToastUtils;

import app.callback.IndexListener;

public class ApplyMultipleFragmentTwo extends BaseFragment {
    private IndexListener navigator;
    private JMStateBeen jmState;
    private UserIDMsgBeen userIdMsg;
    private ApplicationController appController;
    private EditText gasNameEdit;
    private EditText idNumEdit;
    private EditText mobileEdit;

    @Override
    public String getLogTag() {
        return null;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Used as the toast context in the click handler, so it must be set before any click.
        appController=ApplicationController.getInstance();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_apply_multiple_two, container,false);
        initViews(root);
        return root;

    }
    private View.OnClickListener nextClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            String name = gasNameEdit.getText().toString();
            String idNum = idNumEdit.getText().toString();
            String mobile = mobileEdit.getText().toString();
            // Checks run in order and stop at the first failure, so only one error message is
            // shown per click.
            if(StringUtils.isEmpty(name) || StringUtils.isEmpty(mobile)){
                ToastUtils.showLongText(appController,getString(R.string.error_param_empty));
                return;
            }
            // An empty ID number is not rejected by the first check; the result depends on what
            // StringUtils.isIDNum returns for it.
            if(!StringUtils.isIDNum(idNum)){
                ToastUtils.showLongText(appController,getString(R.string.error_param_idnum));
                return;
            }

            if(!StringUtils.isMobileNo2(mobile)){
                ToastUtils.showLongText(appController,getString(R.string.error_param_mobile));
                return;
            }

            // Writes happen only after all three checks pass, so a failed click leaves the state
            // unchanged.
            jmState.setmGasUseName(name);
            jmState.setmID(idNum);
            jmState.setmTell(mobile);

            // The same name and mobile are also stored as the construction contact.
            jmState.setmConstruc_Name(name);
            jmState.setmConstruc_Tell(mobile);
            navigator.onIndexSelected(2);
        }
    };
    private void initViews(View view) {
        view.findViewById(R.id.next_btn).setOnClickListener(nextClickListener);
        gasNameEdit = (EditText) view.findViewById(R.id.gas_user_name_edit);
        idNumEdit = (EditText) view.findViewById(R.id.idnum_edit);
        mobileEdit = (EditText) view.findViewById(R.id.mobile_edit);
        // Disabled, so the name can only come from fillGasName; an empty gas name still fails the
        // empty check on click.
        gasNameEdit.setEnabled(false);
        // getmGasName must be non-null here, since equals is called on it.
        if(jmState.getmGasName().equals(userIdMsg.getName())){
            idNumEdit.setText(userIdMsg.getIdNum());
        }
        fillGasName();
    }
    /**
     * Valid only after initViews has bound gasNameEdit; can be called again to refresh the field
     * from the state.
     */
    public void fillGasName() {
        gasNameEdit.setText(jmState.getmGasName());
    }

    public void setParams(IndexListener navigator, JMStateBeen state, UserIDMsgBeen userIdMsg) {
        this.navigator = navigator;
        this.jmState = state;
        this.userIdMsg=userIdMsg;
    }
}
