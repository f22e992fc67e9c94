package cn.gallemex.mcs.android.activity;

import cn.gallemex.mcs.android.BaseWhiteActivity;

/**
 * VoucherRuleActivity opens this for type "IC". It adds nothing to BaseWhiteActivity.
 */
public class VoucherICCenterActivity extends BaseWhiteActivity {
}
