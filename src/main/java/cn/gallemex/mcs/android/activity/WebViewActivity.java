package cn.gallemex.mcs.android.activity;

/**
 * H5签署页面：与网页公告相同，按title、url、showDialog显示网页
 */
public class WebViewActivity extends WebViewNoticeActivity {
}
