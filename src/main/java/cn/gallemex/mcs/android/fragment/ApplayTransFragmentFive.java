/*
 * Presents a yes/no choice as two checkboxes that are kept mutually exclusive, with a drawable on
 * the right of whichever one is checked. On the next button, the checked box's own label text is
 * written into the shared JMStateBeen and the listener is asked for index 7. updateViewsByCompany
 * locks the answer to the second box when the state's company code is "DZ". Because it reads state
 * and the views, it needs setData to have been called and the view to have been created first.
 */
package cn.gallemex.mcs.android.fragment;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import cn.gallemex.mcs.android.R;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import app.callback.IndexListener;
import cn.gallemex.mcs.android.bean.JMStateBeen;
import cn.gallemex.mcs.android.utils.ToastUtils;

public class ApplayTransFragmentFive extends BaseFragment implements View.OnClickListener,
        CompoundButton.OnCheckedChangeListener {

    private TextView tipView;
    private CheckBox yesCheckBox, noCheckBox;
    private Drawable checkedDrawable;
    private JMStateBeen state;
    private IndexListener stepListener;

    @Override
    public String getLogTag() {
        return null;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_applay_trans_five, container, false);
        initViews(view);
        return view;
    }

    public void setData(IndexListener listener, JMStateBeen been) {
        stepListener = listener;
        state = been;
    }

    /**
     * Loaded lazily on the first check and then reused. Explicit bounds are required because
     * setCompoundDrawables draws using the drawable's own bounds, which are empty until set.
     */
    private void loadCheckedDrawable() {
        checkedDrawable = getResources().getDrawable(R.drawable.pay_select);
        checkedDrawable.setBounds(0, 0, checkedDrawable.getMinimumWidth(), checkedDrawable.getMinimumHeight());
    }

    private void initViews(View view) {
        tipView = (TextView) view.findViewById(R.id.text);
        yesCheckBox = (CheckBox) view.findViewById(R.id.checkedOne);
        noCheckBox = (CheckBox) view.findViewById(R.id.checkedTwo);
        yesCheckBox.setOnCheckedChangeListener(this);
        noCheckBox.setOnCheckedChangeListener(this);
        view.findViewById(R.id.btn_next).setOnClickListener(this);
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        if (isChecked) {
            // the two boxes are mutually exclusive
            switch (buttonView.getId()) {
                case R.id.checkedOne:
                    // Unchecking the other box re-enters this method with isChecked false, which
                    // clears that box's drawable.
                    noCheckBox.setChecked(false);
                    break;
                case R.id.checkedTwo:
                    yesCheckBox.setChecked(false);
                    break;
            }

            if (checkedDrawable == null) {
                loadCheckedDrawable();
            }

            buttonView.setCompoundDrawables(null, null, checkedDrawable, null);
        } else {
            buttonView.setCompoundDrawables(null, null, null, null);
        }
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.btn_next) {
            // The boxes are exclusive, so at most one is checked; the label text itself, not a
            // flag, is what gets stored.
            if (yesCheckBox.isChecked()) {
                state.setmYesOrNo(yesCheckBox.getText().toString());
            } else if (noCheckBox.isChecked()) {
                state.setmYesOrNo(noCheckBox.getText().toString());
            } else {
                // With neither box checked, a toast is shown and the method returns without
                // advancing the step.
                ToastUtils.showLongText(context, "请选择是否需要验表");
                return;
            }
            stepListener.onIndexSelected(7);
        }
    }
    
    public void updateViewsByCompany(){
        // Calls equals on the company code, so getmCompanyCode must not return null here.
        if(state.getmCompanyCode().equals("DZ")){
            tipView.setVisibility(View.GONE);
            // setChecked(true) fires onCheckedChanged, which unchecks the first box and shows the
            // drawable. Disabling the box and hiding the first one leaves the second as the only
            // possible answer.
            noCheckBox.setChecked(true);
            noCheckBox.setEnabled(false);
            yesCheckBox.setVisibility(View.GONE);
        }else{
            // Restores visibility and lets the user change the box again, but the current checked
            // state is kept as it is.
            noCheckBox.setEnabled(true);
            yesCheckBox.setVisibility(View.VISIBLE);
            tipView.setVisibility(View.VISIBLE);
        }
    }
}
