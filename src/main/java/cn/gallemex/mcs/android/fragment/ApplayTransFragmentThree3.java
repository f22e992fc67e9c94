/*
 * Shows the operator's identity details for one step of an application flow and records them.
 * onCreateView fills in the name and ID number from the UserIDMsgBeen and the phone from the
 * logged-in user. The next button copies whatever text is shown back into the shared JMStateBeen.
 * bindData must run before the view is created, because onCreateView reads idInfo and the click
 * handler writes to state. If the shown ID number equals the state's ID, the flow jumps straight
 * to index 5; otherwise a dialog appears, and only its cancel callback advances to index 5.
 */
package cn.gallemex.mcs.android.fragment;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import app.callback.IndexListener;
import cn.gallemex.mcs.android.R;
import cn.gallemex.mcs.android.app.ApplicationController;
import cn.gallemex.mcs.android.bean.JMStateBeen;
import cn.gallemex.mcs.android.bean.UserIDMsgBeen;
import app.dialog.DialogFactory;

public class ApplayTransFragmentThree3 extends BaseFragment {
    private ApplicationController controller;
    private IndexListener stepController;
    private JMStateBeen state;
    private UserIDMsgBeen idInfo;
    private TextView nameView;
    private TextView cardNumView;
    private TextView phoneView;

    private View.OnClickListener nextClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            state.setmJBR_name(nameView.getText().toString());
            state.setmJBR_CardNum(cardNumView.getText().toString());
            state.setmJBR_tell(phoneView.getText().toString());
            // Both ID image file names are joined with a comma, so a front "f.jpg" and a back
            // "b.jpg" become "f.jpg,b.jpg".
            state.setOperatorCreidPic(idInfo.getFrontFn() + "," + idInfo.getBackFn());
            // Compares against the text currently shown rather than idInfo, so an ID number the
            // user edited decides the same-person flag.
            if (state.getmID().equals(cardNumView.getText().toString())) {
                state.setSamePersion(true);
                stepController.onIndexSelected(5);
            } else {
                state.setSamePersion(false);
                showConfirmDialog();
            }
        }
    };

    @Override
    public String getLogTag() {
        return null;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The singleton is taken at attach time so it is ready when onCreateView reads the
        // logged-in user's mobile number.
        controller = ApplicationController.getInstance();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.layout_ext_apply_three_113, container,
                false);
        nameView = (TextView) view.findViewById(R.id.die_newus_name1_2);
        cardNumView = (TextView) view
                .findViewById(R.id.die_newus_shenfennum);
        phoneView = (TextView) view.findViewById(R.id.die_newus_teln_1);
        nameView.setText(idInfo.getName());
        cardNumView.setText(idInfo.getIdNum());
        phoneView.setText(controller.user.getUsrMobile());
        view.findViewById(R.id.layout_inupt_card_money_layout_next).setOnClickListener(nextClickListener);
        return view;
    }

    public void bindData(IndexListener mStepController, JMStateBeen mState, UserIDMsgBeen idMsg) {
        stepController = mStepController;
        state = mState;
        idInfo = idMsg;
    }

    private void showConfirmDialog() {
        // The confirm callback is empty; only the cancel callback moves the flow on, to the same
        // index 5 used when the numbers match.
        DialogFactory.createAlertDialog(getActivity(), 0, getString(R.string.person_tip), getString(R.string.cancel), getString(R.string.next_step), null, new DialogFactory.DialogCallback() {
            @Override
            public void confirm(String params) {
            }

            @Override
            public void cancel() {
                stepController.onIndexSelected(5);
            }
        });
    }
}
