/*
 * Shows the contract images for the company and sign-flow records passed in the starting intent.
 * onCreate checks the extras and calls loadContracts. loadContracts shows the progress panel and
 * asks ResidentESSignHelper.fetchContractFiles for the files. Its callback hides the progress
 * panel and hands the results to showContractImages, which adds one ImageView per usable file. The
 * scroll view becomes visible only when at least one image was added; otherwise the user sees a
 * toast and the screen closes.
 */
package cn.gallemex.mcs.android.activity;

import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import butterknife.BindView;
import butterknife.ButterKnife;

import cn.gallemex.mcs.android.BaseWhiteActivity;
import cn.gallemex.mcs.android.R;
import cn.gallemex.mcs.android.bean.ESSignFlowInfo;
import cn.gallemex.mcs.android.utils.ResidentESSignHelper;
import cn.gallemex.mcs.android.utils.ToastUtils;
import cn.gallemex.mcs.android.view.TitleBarView;

import java.util.ArrayList;
import java.util.List;

public class ESSignHistoryContractActivity extends BaseWhiteActivity {

    @BindView(R.id.iv_topbar)
    TitleBarView mTitleBar;
    @BindView(R.id.layout_process)
    View layoutProcess;
    @BindView(R.id.scroll_contract)
    ScrollView scrollContract;
    @BindView(R.id.layout_contract_images)
    LinearLayout layoutContractImages;

    /**
     * Taken from the "company" extra and passed unchanged to the fetch; it may be null if the
     * extra is absent.
     */
    private String contractCompany;
    private ArrayList<ESSignFlowInfo> flowInfos;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Finishing before setContentView means the bound views are never touched when the base
        // class reports a killed process.
        if (isProcessKilled()) {
            finish();
            return;
        }
        setContentView(R.layout.activity_es_history_contract);
        ButterKnife.bind(this);
        mTitleBar.setActivity(this);
        mTitleBar.setTitle(getString(R.string.title_sign_agreement));

        contractCompany = getIntent().getStringExtra("company");
        //noinspection unchecked
        flowInfos = (ArrayList<ESSignFlowInfo>) getIntent().getSerializableExtra("flowInfos");
        // A missing or empty list ends the screen with a long toast before any fetch starts, so
        // loadContracts always gets at least one record.
        if (flowInfos == null || flowInfos.isEmpty()) {
            ToastUtils.showLongText(this, "暂无电子合同");
            finish();
            return;
        }
        loadContracts();
    }

    /**
     * Hiding the panel never shows the scroll view. showContractImages decides that, so a fetch
     * where every item failed never reveals an empty scroll area.
     */
    private void setLoading(boolean loading) {
        layoutProcess.setVisibility(loading ? View.VISIBLE : View.GONE);
        if (loading) {
            scrollContract.setVisibility(View.GONE);
        }
    }

    private void loadContracts() {
        setLoading(true);
        ResidentESSignHelper.fetchContractFiles(contractCompany, flowInfos,
                new ResidentESSignHelper.FetchContractsCallback() {
                    @Override
                    public void onComplete(List<ResidentESSignHelper.ContractImageItem> contracts) {
                        setLoading(false);
                        showContractImages(contracts);
                    }
                });
    }

    private void showContractImages(List<ResidentESSignHelper.ContractImageItem> contracts) {
        // Clearing first keeps images from an earlier result from stacking under the new ones.
        layoutContractImages.removeAllViews();
        int successCount = 0;
        for (ResidentESSignHelper.ContractImageItem item : contracts) {
            // Example: three results where one failed and one has an empty path give one image and
            // successCount 1, so the screen stays open.
            if (item.success && !TextUtils.isEmpty(item.filePath)) {
                successCount++;
                addContractImage(item);
            }
        }
        if (successCount <= 0) {
            ToastUtils.showLongText(this, "合同下载失败");
            finish();
            return;
        }
        scrollContract.setVisibility(View.VISIBLE);
    }

    private void addContractImage(ResidentESSignHelper.ContractImageItem item) {
        ImageView imageView = new ImageView(this);
        imageView.setAdjustViewBounds(true);
        imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        // The file is decoded at full size. If decoding returns null, the view stays empty but the
        // item has still been counted as a success.
        imageView.setImageBitmap(BitmapFactory.decodeFile(item.filePath));
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        // LayoutParams margins are in pixels, so this gap is not scaled by screen density.
        params.bottomMargin = 24;
        layoutContractImages.addView(imageView, params);
    }
}
