/*
 * Shows the operator's name and ID number from the scanned ID data, plus the logged-in user's
 * mobile, then on "next" copies them into the shared application state together with the two ID
 * photo file names. setParams must be called before the view is created, because onCreateView
 * reads userIdMsg, and onAttach supplies appController. The operator's name and ID are compared
 * with the gas user's name and ID already stored in the state. A match records that they are the
 * same person and moves to index 3; otherwise it records that they differ and shows an alert whose
 * button also leads to index 3.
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

public class ApplyMultipleFragmentThree extends BaseFragment{
    /**
     * Navigator, shared state and ID data are injected by setParams rather than fragment
     * arguments.
     */
    private IndexListener navigator;
    private JMStateBeen jmState;
    private UserIDMsgBeen userIdMsg;
    private ApplicationController appController;
    private TextView jbrNameText;
    private TextView jbrCardNumText;
    private TextView jbrTellText;

    @Override
    public String getLogTag() {
        return null;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // onAttach runs before onCreateView, so appController is ready when the mobile text is
        // filled from the logged-in user.
        appController=ApplicationController.getInstance();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_apply_multiple_three, container,false);
        jbrNameText=(TextView)root.findViewById(R.id.jbr_name_text);
        jbrCardNumText=(TextView)root.findViewById(R.id.jbr_cardNum_text);
        jbrTellText=(TextView)root.findViewById(R.id.jbr_tell_text);
        // Requires setParams to have run; the three fields are filled once per view creation and
        // read back on click.
        jbrNameText.setText(userIdMsg.getName());
        jbrCardNumText.setText(userIdMsg.getIdNum());
        jbrTellText.setText(appController.user.getUsrMobile());
        root.findViewById(R.id.next_btn).setOnClickListener(nextClickListener);
        return root;
    }
    private View.OnClickListener nextClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            jmState.setmJBR_name(jbrNameText.getText().toString());
            jmState.setmJBR_CardNum(jbrCardNumText.getText().toString());
            jmState.setmJBR_tell(jbrTellText.getText().toString());
            // Front and back photo names are joined with a comma, so "f.jpg" and "b.jpg" become
            // "f.jpg,b.jpg".
            jmState.setOperatorCreidPic(userIdMsg.getFrontFn()+","+userIdMsg.getBackFn());

            // equals is called on the state values, so mID and mGasUseName must be non-null;
            // ApplyMultipleFragmentTwo sets both before it moves to index 2.
            if(jmState.getmID().equals(jbrCardNumText.getText().toString())&&jmState.getmGasUseName().equals(jbrNameText.getText().toString())){
                jmState.setSamePersion(true);
                navigator.onIndexSelected(3);
            }else{
                jmState.setSamePersion(false);
                showConfirmDialog();
            }

        }
    };
    /**
     * The only button label goes in the slot ApplyNewFragmentFive uses for its cancel label, and
     * confirm() is empty, so moving on happens in cancel().
     */
    private void showConfirmDialog() {
        DialogFactory.createAlertDialog(getActivity(), 0, getString(R.string.alert_toast),
                getString(R.string.no_gasLicense_not_samePerson), getString(R.string.confirm), null, new DialogFactory.DialogCallback() {
                    @Override
                    public void confirm(String flag) {
                    }

                    @Override
                    public void cancel() {
                        navigator.onIndexSelected(3);
                    }
                });
    }
    /**
     * Must be called before the fragment's view is created; the same state object is shared and
     * mutated across the steps.
     */
    public void setParams(IndexListener navigator, JMStateBeen state, UserIDMsgBeen userIdMsg) {
        this.navigator = navigator;
        this.jmState = state;
        this.userIdMsg=userIdMsg;
    }

}
