/*
 * Collects the construction unit contact name and phone number, prefilled from the operator's name
 * and the logged-in user's mobile number. Both values are checked on "next", written into the
 * shared JMStateBeen, and the flow advances to index 2. setFlowData must run before onCreateView,
 * because bindViews reads userInfo without a null check and the click handler writes into state.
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

/**
 * 施工单位信息
 */
public class ApplyDeleteFragmentTwo extends BaseFragment {
    private JMStateBeen state;
    private IndexListener navigator;
    private EditText nameEdit, phoneEdit;
    private ApplicationController controller;
    private UserIDMsgBeen userInfo;

    @Override
    public String getLogTag() {
        return null;
    }

    @Override
    public void onAttach(Context activity) {
        super.onAttach(activity);
        controller = ApplicationController.getInstance();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.activity_apply_delete_two, container, false);
        bindViews(view);
        return view;
    }

    public void setFlowData(IndexListener navigator, JMStateBeen state, UserIDMsgBeen userInfo) {
        this.navigator = navigator;
        this.state = state;
        this.userInfo = userInfo;
    }

    private void bindViews(View view) {
        // The next button is wired before the fields are filled, so the prefilled values are what
        // it reads unless the user edits them.
        view.findViewById(R.id.btn_apply_add_3_next).setOnClickListener(nextListener);
        nameEdit = (EditText) view.findViewById(R.id.et_apply_delete_2_name);
        phoneEdit = (EditText) view.findViewById(R.id.et_contact_num);

        // 获取经办人信息
        nameEdit.setText(userInfo.getName());

        // 获取手机号
        phoneEdit.setText(controller.user.getUsrMobile());
    }

    private View.OnClickListener nextListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            String name = nameEdit.getText().toString();
            String tel = phoneEdit.getText().toString();
            // The blank check comes first, so an empty phone gets the "no blank" message instead
            // of the format message.
            if (StringUtils.isEmpty(name) || StringUtils.isEmpty(tel)) {
                ToastUtils.showLongText(controller, getString(R.string.mcs_no_blank));
                return;
            }
            // The number must pass isMobileNo2; on failure the user stays on this step and state
            // is left unchanged.
            if (!StringUtils.isMobileNo2(tel)) {
                ToastUtils.showLongText(controller, getString(R.string.mcs_character_illegal_tel));
                return;
            }

            // State is written only after both checks pass, so invalid input never reaches the
            // shared JMStateBeen.
            state.setmConstruc_Name(name);// 设置施工单位联系人信息
            state.setmConstruc_Tell(tel);
            navigator.onIndexSelected(2);
        }
    };
}
