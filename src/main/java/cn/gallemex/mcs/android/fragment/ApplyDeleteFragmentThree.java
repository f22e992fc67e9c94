/*
 * Shows the operator's identity for a confirmation step: the name and ID number come from the
 * UserIDMsgBeen passed to setFlowData, and the phone comes from the logged-in user on the
 * application controller. setFlowData must be called before the view is created, because
 * onCreateView reads userInfo directly. On "next", the displayed values and the operator's ID
 * picture names are copied into the shared JMStateBeen. The flow then branches on whether the
 * operator's name matches the gas account holder's name.
 */
package cn.gallemex.mcs.android.fragment;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.gallemex.mcs.android.R;
import cn.gallemex.mcs.android.app.ApplicationController;
import cn.gallemex.mcs.android.bean.JMStateBeen;
import cn.gallemex.mcs.android.bean.UserIDMsgBeen;

import app.callback.IndexListener;
import app.dialog.DialogFactory;

/**
 * 经办人身份信息
 */
public class ApplyDeleteFragmentThree extends BaseFragment {
    private JMStateBeen state;
    private TextView nameView, cardView, phoneView;
    private ApplicationController controller;
    private IndexListener navigator;
    private UserIDMsgBeen userInfo;

    @Override
    public String getLogTag() {
        return null;
    }

    @Override
    public void onAttach(Context activity) {
        super.onAttach(activity);
        // onCreateView reads controller.user, so the fragment must be attached before its view is
        // built.
        controller = ApplicationController.getInstance();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.activity_apply_delete_three, container, false);
        nameView = (TextView) view.findViewById(R.id.tv_apply_delete_3_name);
        cardView = (TextView) view.findViewById(R.id.tv_apply_delete_3_cardnum);
        phoneView = (TextView) view.findViewById(R.id.tv_apply_delete_3_tel);

        // 填入经办人信息
        nameView.setText(userInfo.getName());
        cardView.setText(userInfo.getIdNum());
        phoneView.setText(controller.user.getUsrMobile());

        view.findViewById(R.id.btn_apply_add_3_next).setOnClickListener(submitListener);
        return view;
    }

    public void setFlowData(IndexListener navigator, JMStateBeen state, UserIDMsgBeen userInfo) {
        this.navigator = navigator;
        this.state = state;
        this.userInfo = userInfo;
    }

    private View.OnClickListener submitListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            state.setmJBR_name(nameView.getText().toString());
            state.setmJBR_CardNum(cardView.getText().toString());
            state.setmJBR_tell(phoneView.getText().toString());
            // Operator ID pictures are stored as one string of the front and back file names
            // joined by a comma.
            state.setOperatorCreidPic(userInfo.getFrontFn() + "," + userInfo.getBackFn());


            // Exact string match with the account holder name; any difference, even in spacing,
            // takes the different-person branch.
            if (state.getmGasName().equals(nameView.getText().toString())) {
                // 经办人为户主本人
                state.setSamePersion(true);
                // Same person: the applicant pictures reuse the operator pictures. Household data
                // and type are cleared so later steps carry no values from an earlier
                // different-person pass.
                state.setApplyCreidPic(state.getOperatorCreidPic());
                state.setmMap(null);
                state.setList1(null);
                state.setmHouseCreidType("");
                navigator.onIndexSelected(4);
            } else {
                state.setSamePersion(false);
                // The flow does not move here; only the dialog's cancel callback navigates, and
                // confirm triggers no navigation.
                showConfirmDialog();
            }
        }
    };

    private void showConfirmDialog() {
        DialogFactory.createAlertDialog(getActivity(), 0,
                getString(R.string.mcs_attention), getString(R.string.multi_return_step), getString(R.string.mcs_continue),
                null, new DialogFactory.DialogCallback() {

                    @Override
                    public void confirm(String content) {
                    }

                    @Override
                    public void cancel() {
                        // Cancelling the dialog sends the flow to index 3.
                        navigator.onIndexSelected(3);
                    }

                });
    }
}
