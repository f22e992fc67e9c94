/*
 * Second step of a new-application flow: the user picks a road from a search screen and fills
 * door, floor, room and free-text parts, and a combined address is rebuilt as the fields change.
 * The chosen road returns through onActivityResult, which clears the other inputs when a different
 * road replaces one already shown. On Next, canSubmit rewrites the shared addressBuilder into a
 * shorter site address, and both strings go into the injected state and into a road-plan query
 * sent through a lazily created ResultPresenter. The reply arrives in onReply, which either moves
 * the navigator to index 2 or shows a hint dialog whose confirm button does the same. setState and
 * setNavigator must be called before Next is pressed or a reply arrives.
 */
package cn.gallemex.mcs.android.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import cn.gallemex.mcs.android.R;
import cn.gallemex.mcs.android.activity.SearchActivity;
import cn.gallemex.mcs.android.app.ApplicationController;
import cn.gallemex.mcs.android.bean.JMStateBeen;
import cn.gallemex.mcs.android.bean.RoadBeen;
import cn.gallemex.mcs.android.dialog.LoadingDialog;
import cn.gallemex.mcs.android.utils.ApplyFlowLog;
import cn.gallemex.mcs.android.utils.StringUtils;
import cn.gallemex.mcs.android.utils.ToastUtils;

import java.util.Map;

import app.callback.IndexListener;
import app.callback.StatusListener;
import app.callback.StringListener;
import app.callback.TextWatcherAdapter;
import app.dialog.DialogFactory;
import app.hint.ResultPresenter;

/**
 * 申请新增2-输入地址
 */
public class ApplyNewFragmentTwo extends BaseFragment implements View.OnClickListener, StringListener, StatusListener {
    private TextView roadView, addressView;
    private EditText doorInput, floorInput, roomInput, extraInput, remarkInput, noteInput;
    private JMStateBeen state;
    private RoadBeen road;
    private LoadingDialog loadingDialog;
    private final String tag = "ApplyNewFragmentTwo";
    private ApplicationController controller;
    private ResultPresenter roadPlanQuery;
    /**
     * Shared by onValue and canSubmit. onValue fills it with the full address shown in
     * addressView. canSubmit overwrites it with only road, door, floor and room, and the Next
     * handler reads it straight after that as the site address.
     */
    private StringBuilder addressBuilder;
    private IndexListener navigator;
    /**
     * The search screen is started with 11, and its result is only accepted when it comes back
     * with result code 12; any other pair is ignored.
     */
    private final int searchRequestCode = 11;
    private final int searchResultCode = 12;
    private TextWatcherAdapter addressWatcher;
    /**
     * Set only while clearInputs empties the fields, so onValue skips the rebuilds those six
     * setText calls would otherwise trigger.
     */
    private boolean clearing;

    public void setState(JMStateBeen state) {
        this.state = state;
    }

    public void setNavigator(IndexListener navigator) {
        this.navigator = navigator;
    }

    /**
     * Created on first use and reused for later Next presses; onDestroy releases it and drops the
     * reference.
     */
    private ResultPresenter getRoadPlanQuery() {
        if (roadPlanQuery == null) {
            roadPlanQuery = new ResultPresenter(this);
        }
        return roadPlanQuery;
    }

    private void bindViews(View view) {
        roadView = view.findViewById(R.id.txtRoad);
        addressView = view.findViewById(R.id.txtAddress);
        doorInput = view.findViewById(R.id.edtDoor);
        floorInput = view.findViewById(R.id.edtFloor);
        roomInput = view.findViewById(R.id.edtRoom);
        extraInput = view.findViewById(R.id.edtExtra);
        remarkInput = view.findViewById(R.id.edtRemark);
        noteInput = view.findViewById(R.id.edtNote);
        controller = ApplicationController.getInstance();
        view.findViewById(R.id.imgSearch).setOnClickListener(this);
        view.findViewById(R.id.btnNext).setOnClickListener(this);
        roadView.setOnClickListener(this);
        addressBuilder = new StringBuilder();
        // A single watcher, built with this fragment as its callback, is shared by all seven text
        // fields below.
        addressWatcher = new TextWatcherAdapter(this);

        // 路名及各地址输入变化时重新拼接完整地址
        roadView.addTextChangedListener(addressWatcher);
        doorInput.addTextChangedListener(addressWatcher);
        floorInput.addTextChangedListener(addressWatcher);
        roomInput.addTextChangedListener(addressWatcher);
        extraInput.addTextChangedListener(addressWatcher);
        remarkInput.addTextChangedListener(addressWatcher);
        noteInput.addTextChangedListener(addressWatcher);
    }

    @Override
    public String getLogTag() {
        return null;
    }

    @Override
    public void onFailure(Message msg) {

    }

    @Override
    public void showLoading(boolean show) {
        if (show) {
            loadingDialog = new LoadingDialog(getActivity());
            loadingDialog.show();
        } else {
            if (loadingDialog != null && loadingDialog.isShowing()) {
                loadingDialog.dismiss();
            }
            loadingDialog = null;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == searchRequestCode && resultCode == searchResultCode) {
            // The road field is replaced even when the extra is missing, so a result without a
            // RoadBeen leaves road null and canSubmit then refuses Next.
            road = (RoadBeen) data.getSerializableExtra("RoadBeen");
            if (road != null) {
                String roadName = road.getRoad();
                // A road with no name is treated as an empty string, so neither the comparison nor
                // setText below sees null.
                if (roadName == null) {
                    roadName = "";
                }
                String curText = roadView.getText().toString();
                // Inputs are cleared only when a road was already shown and the new name differs;
                // the first road, or the same road picked again, keeps what was typed.
                if (!StringUtils.isEmpty(curText) && !curText.equals(roadName)) {
                    // 路名发生变化，清除输入
                    clearInputs();
                }
                // Set after any clearing, so the watcher attached to roadView sees the new name as
                // the last change.
                roadView.setText(roadName);
            }
        }
    }

    private void clearInputs() {
        // The flag brackets the six setText calls so that their watcher callbacks return early in
        // onValue. The single onValue call afterwards does one rebuild, and it must come after the
        // flag is reset or it would be skipped too.
        clearing = true;
        doorInput.setText("");
        floorInput.setText("");
        roomInput.setText("");
        extraInput.setText("");
        remarkInput.setText("");
        noteInput.setText("");
        clearing = false;
        onValue(null);
    }

    @Override
    public void onReply(final Message msg) {
        // Handled on the UI thread because the reply dismisses the loading dialog, shows toasts
        // and dialogs, and may switch pages.
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                showLoading(false);
                switch (msg.what) {
                    // -2: no gas plan for the address. The server text is shown if present,
                    // otherwise a fixed fallback, and confirming the hint still moves on to index
                    // 2.
                    case -2: {
                        String text = (String) msg.obj;
                        if (text == null) {
                            text = "没有燃气计划，无法受理该业务";
                        }
                        ApplyFlowLog.step("新装", "QUEARY_ROAD_PLAN无燃气计划", text);
                        showHint(text, null);
                        break;
                    }
                    // 1: the query failed. The server message, or the fixed text when none was
                    // sent, is both logged and toasted.
                    case 1: {
                        String text = "查询失败";
                        ApplyFlowLog.error("新装", "QUEARY_ROAD_PLAN处理失败", msg.obj != null ? (String) msg.obj : text);
                        ToastUtils.showShortText(controller, msg.obj != null ? (String) msg.obj : text);
                        break;
                    }
                    // 0: the gas company is stored in state first. A retCode of "0000" then goes
                    // straight to index 2; any other code shows hintStr, with a single confirm
                    // button only when btnStr is present, and an empty hintStr shows nothing.
                    case 0: {
                        Map<String, String> info = (Map<String, String>) msg.obj;
                        if (info != null) {
                            state.setmGasCompany(info.get("gasCompany"));
                            ApplyFlowLog.step("新装", "QUEARY_ROAD_PLAN校验通过", "gasCompany=" + info.get("gasCompany") + ", retCode=" + info.get("retCode"));
                            if (info.get("retCode").equals("0000")) {
                                navigator.onIndexSelected(2);
                            } else {
                                String[] btns = null;
                                if (info.get("btnStr") != null) {
                                    btns = new String[]{getString(R.string.dialog_btn_confirm)};
                                }
                                showHint(info.get("hintStr"), btns);
                            }
                        }
                        break;
                    }
                }

            }
        });
    }

    private void openSearch() {
        Intent intent = new Intent(getActivity(), SearchActivity.class);
        // The search screen opens without a transition animation and reports back through
        // onActivityResult under searchRequestCode.
        intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
        startActivityForResult(intent, searchRequestCode);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.txtRoad:
            case R.id.imgSearch:
                openSearch();
                break;
            case R.id.btnNext:
                // State is filled before the query is sent, so the road name, full address and
                // site address are already stored when onReply advances the flow.
                if (canSubmit()) {
                    state.setmRoadName(roadView.getText().toString());
                    state.setmAddress(addressView.getText().toString());
                    state.setmSiteAddress(addressBuilder.toString());
                    ApplyFlowLog.step("新装", "点击下一步", "address=" + addressView.getText().toString() + ", siteAddress=" + addressBuilder.toString());
                    ApplyFlowLog.step("新装", "发起QUEARY_ROAD_PLAN", "接口=QUEARY_ROAD_PLAN");
                    // The same tag is handed to controller.releaseObject in onDestroy.
                    getRoadPlanQuery().submit(addressView.getText().toString(), addressBuilder.toString(), null, 1, tag);
                }
                break;
        }
    }

    /**
     * Needs a non-empty displayed address and a road returned by the search screen. As a side
     * effect it rebuilds addressBuilder from road, door, floor and room only, leaving out extra,
     * remark and note. For road R, door 5 and empty floor and room, the builder becomes R, then 5,
     * then the house-number label, while addressView still holds the longer text.
     */
    private boolean canSubmit() {
        boolean submit = true;
        if (StringUtils.isEmpty(addressView.getText().toString()) || road == null) {
            submit = false;
        } else {
            addressBuilder.delete(0, addressBuilder.length());
            addressBuilder.append(roadView.getText().toString()); //路名
            if (!StringUtils.isEmpty(doorInput.getText().toString())) { //门牌号
                addressBuilder.append(doorInput.getText().toString());//门牌号
                addressBuilder.append(getString(R.string.label_house_num));
            }
            if (!StringUtils.isEmpty(floorInput.getText().toString())) {// 楼号
                addressBuilder.append(floorInput.getText().toString());
                addressBuilder.append(getString(R.string.label_floor_num));
            }
            if (!StringUtils.isEmpty(roomInput.getText().toString())) { // 租号
                addressBuilder.append(roomInput.getText().toString());
                addressBuilder.append(getString(R.string.label_room_num));
            }
            // This fails only when the road text, door, floor and room are all empty, since each
            // part is appended only when it is non-empty.
            if (addressBuilder.length() <= 0) {
                submit = false;
            }

        }
        return submit;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated without attaching to the container; views are bound later in onViewCreated.
        return inflater.inflate(R.layout.fragment_apply_new_two, container, false);
    }

    @Override
    public void onDestroy() {
        // Releases whatever the controller holds under this fragment's tag and then the presenter,
        // before the base class logs the destroy.
        controller.releaseObject(tag);
        if (roadPlanQuery != null) {
            roadPlanQuery.release();
            roadPlanQuery = null;
        }
        super.onDestroy();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // Views and listeners are wired before the base call, which only logs.
        bindViews(view);
        super.onViewCreated(view, savedInstanceState);
    }

    private void showHint(String hint, final String[] btns) {
        // An empty hint shows no dialog at all, so the flow stays on this page.
        if (StringUtils.isEmpty(hint)) {
            return;
        }
        // btns is null unless the caller passed a confirm label. Whichever button triggers
        // confirm, the navigator moves to index 2; cancel does nothing.
        DialogFactory.createAlertDialog(getActivity(), 0, null, hint,
                getString(R.string.dialog_title_ok), btns,
                new DialogFactory.DialogCallback() {
                    @Override
                    public void confirm(String btnText) {
                        navigator.onIndexSelected(2);
                    }

                    @Override
                    public void cancel() {

                    }
                });
    }

    @Override
    public void onValue(String value) {
        // Ignores its argument and rebuilds from the fields themselves; while clearing is set it
        // returns at once.
        if (clearing) {
            return;
        }
        // 更新fullAddress
        if (StringUtils.isEmpty(roadView.getText().toString())) {
            return;
        }
        // Parts are appended in a fixed order: road, door, floor, room, extra, remark, note. Each
        // empty field is skipped, and each non-empty one is followed by its label string. For road
        // R, floor 3 and note N, the result is R, then 3 and the floor label, then N and the
        // input-address label.
        addressBuilder.delete(0, addressBuilder.length());
        addressBuilder.append(roadView.getText().toString()); //路名
        if (!StringUtils.isEmpty(doorInput.getText().toString())) {//门牌号
            addressBuilder.append(doorInput.getText().toString());//门牌号
            addressBuilder.append(getString(R.string.label_house_num));
        }
        if (!StringUtils.isEmpty(floorInput.getText().toString())) {// 楼号
            addressBuilder.append(floorInput.getText().toString());
            addressBuilder.append(getString(R.string.label_floor_num));
        }
        if (!StringUtils.isEmpty(roomInput.getText().toString())) { // 租号
            addressBuilder.append(roomInput.getText().toString());
            addressBuilder.append(getString(R.string.label_room_num));
        }
        if (!StringUtils.isEmpty(extraInput.getText().toString())) { // 额外地址
            addressBuilder.append(extraInput.getText().toString());
            addressBuilder.append(getString(R.string.label_extra_addr));
        }
        if (!StringUtils.isEmpty(remarkInput.getText().toString())) { //地址备注
            addressBuilder.append(remarkInput.getText().toString());
            addressBuilder.append(getString(R.string.label_addr_remark));
        }
        if (!StringUtils.isEmpty(noteInput.getText().toString())) { //自填地址
            addressBuilder.append(noteInput.getText().toString());
            addressBuilder.append(getString(R.string.label_input_addr));
        }
        addressView.setText(addressBuilder.toString());
    }

}
