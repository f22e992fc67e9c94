/*
 * First step of the new-install flow: the user picks gas devices with four checkboxes. The second
 * and third boxes exclude each other, and a checked box shows a drawable on its right. On Next, a
 * checked third or fourth box opens a result page in place of continuing. Otherwise the labels of
 * the checked first and second boxes are written, joined by a comma, into the shared state, and
 * the navigator moves to index 1. setState and setNavigator must be called before Next is pressed.
 */
package cn.gallemex.mcs.android.fragment;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;

import app.callback.IndexListener;
import cn.gallemex.mcs.android.R;
import cn.gallemex.mcs.android.activity.ApplyResultActivity;
import cn.gallemex.mcs.android.app.ApplicationController;
import cn.gallemex.mcs.android.bean.JMStateBeen;
import cn.gallemex.mcs.android.utils.ToastUtils;

/*
 * 新装流程第一步：选择燃气设备
 */
public class ApplyNewFragmentOne extends BaseFragment
        implements CompoundButton.OnCheckedChangeListener, View.OnClickListener {

    private CheckBox checkFirst, checkSecond, checkThird, checkFourth;
    /**
     * Built on first check and shared by all four boxes; onDestroy clears it.
     */
    private Drawable checkDrawable;
    private ApplicationController controller;

    private IndexListener navigator;// 上下步的控制callback
    private JMStateBeen state;// 流程数据

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_apply_new_one, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        controller = ApplicationController.getInstance();
        checkFirst = (CheckBox) view.findViewById(R.id.checkedOne);
        checkSecond = (CheckBox) view.findViewById(R.id.checkedTwo);
        checkThird = (CheckBox) view.findViewById(R.id.checkedThree);
        checkFourth = (CheckBox) view.findViewById(R.id.checkedFore);
        view.findViewById(R.id.btn_next).setOnClickListener(this);
        checkFirst.setOnCheckedChangeListener(this);
        checkSecond.setOnCheckedChangeListener(this);
        checkThird.setOnCheckedChangeListener(this);
        checkFourth.setOnCheckedChangeListener(this);

        // The listener is already attached, so checking the first box here also gives it the check
        // drawable.
        checkFirst.setChecked(true);

        super.onViewCreated(view, savedInstanceState);
    }

    /**
     * setCompoundDrawables draws using the drawable's bounds, so the bounds are set to its minimum
     * size.
     */
    private void initCheckDrawable() {
        // check按钮的图
        checkDrawable = getResources().getDrawable(R.drawable.pay_select);
        // 必须设置图片大小，否则不显示
        checkDrawable.setBounds(0, 0, checkDrawable.getMinimumWidth(),
                checkDrawable.getMinimumHeight());
    }

    /**
     * Checking the second box unchecks the third and the reverse; the programmatic uncheck calls
     * this method again and clears that box's drawable.
     */
    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        if (isChecked) {
            if (buttonView.getId() == R.id.checkedTwo) {
                checkThird.setChecked(false);
            } else if (buttonView.getId() == R.id.checkedThree) {
                checkSecond.setChecked(false);
            }
            if (checkDrawable == null) {
                initCheckDrawable();
            }
            buttonView.setCompoundDrawables(null, null, checkDrawable, null);
        } else {
            buttonView.setCompoundDrawables(null, null, null, null);
        }
    }

    @Override
    public String getLogTag() {
        return null;
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btn_next) {
            // The third and fourth boxes take precedence: with the first and fourth checked, the
            // result page opens and nothing is written to the state.
            if (checkThird.isChecked() || checkFourth.isChecked()) {
                openResultPage();
            } else {
                if (checkFirst.isChecked() || checkSecond.isChecked()) {
                    submitSelection();
                } else {
                    ToastUtils.showLongText(controller, getString(R.string.apply_new_choose_device));
                }
            }
        }
    }

    /**
     * Passes the image, title, result, hint and button texts as extras for ApplyResultActivity to
     * display.
     */
    private void openResultPage() {
        Intent intent = new Intent(getActivity(), ApplyResultActivity.class);
        intent.putExtra("id", R.drawable.recharge_image2);
        intent.putExtra("title", getString(R.string.apply_new_result_title));
        intent.putExtra("result", getString(R.string.apply_new_not_online_result));
        intent.putExtra("hint", getString(R.string.apply_new_not_online_hint));
        intent.putExtra("btn", getString(R.string.result_back_home));
        intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
        getActivity().startActivity(intent);
    }

    /**
     * The existing builder is reused and emptied first, so older choices never remain; with the
     * first and second boxes checked it holds "label1,label2", and with one box checked it holds
     * just that label.
     */
    private void submitSelection() {
        if (state.getmGasDevide() == null) {
            state.setmGasDevide(new StringBuilder());
        } else {
            state.getmGasDevide().delete(0, state.getmGasDevide().length());
        }
        if (checkFirst.isChecked() && checkSecond.isChecked()) {
            state.getmGasDevide().append(checkFirst.getText().toString());
            state.getmGasDevide().append(",");
            state.getmGasDevide().append(checkSecond.getText().toString());
        } else {
            if (checkFirst.isChecked()) {
                state.getmGasDevide().append(checkFirst.getText().toString());
            } else if (checkSecond.isChecked()) {
                state.getmGasDevide().append(checkSecond.getText().toString());
            }
        }
        navigator.onIndexSelected(1);

    }

    public void setState(JMStateBeen state) {
        this.state = state;
    }

    public void setNavigator(IndexListener navigator) {
        this.navigator = navigator;
    }

    @Override
    public void onDestroy() {
        checkDrawable = null;
        super.onDestroy();
    }
}
