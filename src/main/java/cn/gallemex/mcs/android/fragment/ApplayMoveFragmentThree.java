/*
 * Shows the operator name and ID number from the supplied UserIDMsgBeen and the logged-in user's
 * phone. On submit, it stores them in the shared JMStateBeen, with the bean's front and back
 * pictures as the operator picture. If the operator name equals the holder name chosen in the
 * first step, the same-person flag is set and the flow moves to index 3. Otherwise the flag is
 * cleared and an alert is shown whose cancel callback also moves to index 3. setParams must run
 * before onCreateView, which reads the bean.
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
 * 用气变更流程第三步：经办人信息与用户身份信息是否一致
 */
public class ApplayMoveFragmentThree extends BaseFragment {
    private ApplicationController appController;

    private TextView nameView;
    private TextView idNumView;
    private TextView phoneView;

    private IndexListener stepController;

    private JMStateBeen state;

    private UserIDMsgBeen userIdMsg;

    @Override
    public String getLogTag() {
        return null;
    }


    private void showConfirmDialog() {
        // Only the cancel callback advances the flow; confirm does nothing.
        DialogFactory.createAlertDialog(getActivity(), 0, getString(R.string.tip), getString(R.string.not_same_person_need_op), getString(R.string.known), null, new DialogFactory.DialogCallback() {
            @Override
            public void cancel() {
                stepController.onIndexSelected(3);
            }

            @Override
            public void confirm(String content) {

            }
        });
    }

    private View.OnClickListener confirmListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // 保存信息
            state.setmJBR_name(nameView.getText().toString());
            state.setmJBR_CardNum(idNumView.getText().toString());
            state.setmJBR_tell(phoneView.getText().toString());
            // This comma-joined pair is what the upload step reuses as the application picture
            // when the operator is the holder.
            state.setOperatorCreidPic(userIdMsg.getFrontFn() + "," + userIdMsg.getBackFn());
            // Exact, case-sensitive string comparison; any difference, including spaces, counts as
            // a different person.
            if (state.getmGasName().equals(nameView.getText().toString())) {
                state.setSamePersion(true);
                stepController.onIndexSelected(3);
            } else {
                state.setSamePersion(false);
                showConfirmDialog();
            }
        }
    };

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        appController = ApplicationController.getInstance();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_applay_move_three, container, false);
        nameView = (TextView) view.findViewById(R.id.operatorName);
        idNumView = (TextView) view.findViewById(R.id.cardNum);
        phoneView = (TextView) view.findViewById(R.id.phoneNum);

        nameView.setText(userIdMsg.getName());
        idNumView.setText(userIdMsg.getIdNum());
        phoneView.setText(appController.user.getUsrMobile());
        view.findViewById(R.id.submit).setOnClickListener(confirmListener);
        return view;
    }

    /**
     * Must be called before onCreateView, which reads the bean for the name and ID number.
     */
    public void setParams(IndexListener c, JMStateBeen s, UserIDMsgBeen bean) {
        stepController = c;
        state = s;
        userIdMsg = bean;
    }
}
