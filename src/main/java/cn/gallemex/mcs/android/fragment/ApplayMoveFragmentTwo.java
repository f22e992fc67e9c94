/*
 * Collects a contact name and mobile number for one step of a multi-step form and writes them into
 * the shared JMStateBeen before moving the flow on. setData must run before the view is created,
 * because initViews prefills the name from userInfo. The phone is prefilled from the controller's
 * current user, which onAttach fetches. Only input that passes both checks in submitListener
 * reaches the state, after which the listener is asked for index 2.
 */
package cn.gallemex.mcs.android.fragment;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import app.callback.IndexListener;
import cn.gallemex.mcs.android.R;
import cn.gallemex.mcs.android.app.ApplicationController;
import cn.gallemex.mcs.android.bean.JMStateBeen;
import cn.gallemex.mcs.android.bean.UserIDMsgBeen;
import cn.gallemex.mcs.android.utils.StringUtils;
import cn.gallemex.mcs.android.utils.ToastUtils;

public class ApplayMoveFragmentTwo extends BaseFragment {

    private ApplicationController controller;
    private IndexListener stepListener;
    private JMStateBeen state;
    private EditText nameEdit, phoneEdit;
    private UserIDMsgBeen userInfo;

    @Override
    public String getLogTag() {
        return null;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Fetched in onAttach so the controller exists before onCreateView calls initViews, which
        // reads controller.user.
        controller = ApplicationController.getInstance();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_applay_move_two, container, false);
        initViews(view);
        return view;
    }

    /**
     * Must be called before onCreateView, or initViews dereferences a null userInfo and the click
     * handler a null state and listener.
     */
    public void setData(IndexListener listener, JMStateBeen been,UserIDMsgBeen userInfo) {
        stepListener = listener;
        state = been;
        this.userInfo=userInfo;
    }

    private void initViews(View view) {
        View submit = view.findViewById(R.id.btn_next);
        submit.setOnClickListener(submitListener);
        nameEdit = (EditText) view.findViewById(R.id.et_lxr_name);
        phoneEdit = (EditText) view.findViewById(R.id.mobile_num);
        nameEdit.setText(userInfo.getName());
        phoneEdit.setText(controller.user.getUsrMobile());
    }

    private View.OnClickListener submitListener = new View.OnClickListener() {

        @Override
        public void onClick(View view) {
            String name = nameEdit.getText().toString();
            String phone = phoneEdit.getText().toString();

            // The completeness check runs before the format check, so a blank phone reports
            // missing input rather than an invalid number.
            if (StringUtils.isEmpty(name) || StringUtils.isEmpty(phone)) {
                ToastUtils.showLongText(controller, getString(R.string.input_info_incomplete));
            } else {
                if (!StringUtils.isMobileNo2(phone)) {
                    ToastUtils.showLongText(controller, getString(R.string.input_mobile_invalid));
                } else {
                    // State is written only after both checks pass, so failed input leaves the
                    // previous values untouched.
                    state.setmConstruc_Name(name);
                    state.setmConstruc_Tell(phone);
                    stepListener.onIndexSelected(2);
                }
            }
        }
    };

}
