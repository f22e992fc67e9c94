/*
 * Shows the confirmation screen after a repair request succeeds. It binds the title bar and sets a
 * fixed title from a string resource.
 */
package cn.gallemex.mcs.android.activity;

import android.os.Bundle;

import butterknife.BindView;
import butterknife.ButterKnife;

import cn.gallemex.mcs.android.BaseWhiteActivity;
import cn.gallemex.mcs.android.R;
import cn.gallemex.mcs.android.view.TitleBarView;

public class GasWarrantyResultActivity extends BaseWhiteActivity {

	@BindView(R.id.topBar)
	TitleBarView mTopBar;
	
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.activity_gas_warranty_result);

        ButterKnife.bind(this);
        // This must run after ButterKnife.bind, because mTopBar is null until then.
        initTitleBar();
    }
    
    public void initTitleBar() {
        mTopBar.setActivity(this);
        mTopBar.setTitle(getResources().getString(R.string.str_gasrepair));
    }
}
