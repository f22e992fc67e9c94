/*
 * Lists four gas-knowledge topics in a ListView. Tapping one of the first three opens
 * GasKnowledgeDetailActivity with that topic's bundled HTML file name, and tapping the fourth
 * opens GasPlayVideoActivity.
 */
package cn.gallemex.mcs.android.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ListView;

import butterknife.BindView;
import butterknife.ButterKnife;

import cn.gallemex.mcs.android.BaseWhiteActivity;
import cn.gallemex.mcs.android.R;
import cn.gallemex.mcs.android.app.ApplicationController;
import cn.gallemex.mcs.android.view.TitleBarView;

import java.util.ArrayList;
import java.util.List;

import app.adapter.StringListAdapter;

import navigation.ActivityNavigator;

public class GasKnowledgeActivity extends BaseWhiteActivity{
	private ApplicationController appController;
    @BindView(R.id.title_top_bar)
    TitleBarView mTopBar;
	@BindView(R.id.lsv_business)
	ListView lsv_business;
    private StringListAdapter adapter;
    /**
     * Indexed by list position 0–2, so its order must match the first three items of buildItems.
     */
    private String [] htmlFiles = {"z01.html","z02.html","z03.html"};
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		// When isProcessKilled reports true, onCreate returns before any layout, binding or
		// adapter is set up.
		if (isProcessKilled()) {
			return;
		}
		setContentView(R.layout.ac_gas_knowledge);
		appController = (ApplicationController) getApplication();
		ButterKnife.bind(this);
		initTopBar();
		lsv_business = (ListView)findViewById(R.id.lsv_business);
		adapter = new StringListAdapter(this,buildItems());
		lsv_business.setAdapter(adapter);
		lsv_business.setDivider(null);
		lsv_business.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> adapterView, View view, int pos, long id) {
				openDetail(pos);
			}
		});
		
	}
	
	/**
	 * Positions 0–2 pass htmlFiles[pos] as the "html" extra. Position 3 starts the video screen.
	 * Any other position does nothing.
	 */
	protected void openDetail(int pos) {
		switch(pos){
			case 0:
			case 1:
			case 2:
				Intent intent = new Intent(this,GasKnowledgeDetailActivity.class);
				intent.putExtra("html", htmlFiles[pos]);
				startActivity(intent);
				break;
			case 3:
				ActivityNavigator.start(this, GasPlayVideoActivity.class);
				break;
		}
	}

	/**
	 * The item order here is the position order that openDetail and htmlFiles rely on.
	 */
	protected List<String> buildItems() {
        List<String> items = new ArrayList<String>();
        items.add("燃气器具使用安全小贴士");
        items.add("燃气安全小常识");
		items.add("燃气小常识");
		items.add("燃气安全小视频");
        return items;
    }
	
	 /**
	  * Reads the title through appController, so it must run after onCreate assigns it.
	  */
	 public void initTopBar() {
     	mTopBar.setActivity(this);
         mTopBar.setTitle(appController.getResources().getString(R.string.gas_knowledge));
     }
	 
}
