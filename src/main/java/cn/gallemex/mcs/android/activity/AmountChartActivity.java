/*
 * Shows the tiered gas pricing screen: a title bar, a header bound to the gas account type, and a
 * web page loaded into a WebView.
 */
package cn.gallemex.mcs.android.activity;

import android.os.Bundle;
import android.webkit.WebView;

import butterknife.ButterKnife;
import cn.gallemex.mcs.android.BaseWhiteActivity;
import cn.gallemex.mcs.android.R;
import cn.gallemex.mcs.android.common.Constant;
import cn.gallemex.mcs.android.view.HeadBarView;
import cn.gallemex.mcs.android.view.TopBarView;

/**
 * 阶梯用气：顶部当前燃气账户，下方网页说明
 */
public class AmountChartActivity extends BaseWhiteActivity {
    TopBarView mTopBar;
    HeadBarView mHeadBar;
    WebView mWebView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Returns without building views when isProcessKilled() has already sent the user back to
        // the splash screen.
        if (isProcessKilled()) {
            return;
        }
        setContentView(R.layout.activity_amount_chart);
        ButterKnife.bind(this);
        mTopBar.setActivity(this);
        mTopBar.setTitle(getString(R.string.amount_chart_title));
        mHeadBar.bind(this, Constant.GasType.GAS);
        // JavaScript is enabled before loadUrl, so the page's scripts run from the first load.
        mWebView.getSettings().setJavaScriptEnabled(true);
        mWebView.loadUrl("https://service.example/gas-web/index.html#/convenientinformation?type=gasprice");
    }
}
