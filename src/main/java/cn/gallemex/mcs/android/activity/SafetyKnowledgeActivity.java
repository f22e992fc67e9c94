/*
 * Shows a titled expandable list of notices supplied by the starting Intent: a "title" string
 * extra and a "bundle" extra whose "groupList" holds the notices. The title bar and list are set
 * up only when both extras are present; otherwise the layout shows with no adapter. onDestroy
 * releases the adapter when one exists.
 */
package cn.gallemex.mcs.android.activity;

import android.content.Intent;
import android.os.Bundle;
import android.widget.ExpandableListView;

import cn.gallemex.mcs.android.BaseWhiteActivity;
import cn.gallemex.mcs.android.R;
import cn.gallemex.mcs.android.bean.Notice;
import cn.gallemex.mcs.android.view.TitleBarView;

import java.util.ArrayList;

import app.adapter.NoticeAdapter;
import navigation.ActivityNavigator;

public class SafetyKnowledgeActivity extends BaseWhiteActivity {
	
	private NoticeAdapter groupAdapter;
	private ExpandableListView expandableList;
	private ArrayList<Notice> notices = null;

	@SuppressWarnings("unchecked")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_safety_knowledge);
		
		Intent intent = getIntent();
		final Bundle bundle = intent.getBundleExtra("bundle");
		String title = intent.getStringExtra("title");
		if(bundle!=null&&title!=null){
			// TitleBar
			TitleBarView titleBar = (TitleBarView) findViewById(R.id.rl_title_bar);
			titleBar.setTitle(title);
			titleBar.setActivity(this);
			notices= (ArrayList<Notice>) bundle.getSerializable("groupList");
			
			expandableList = (ExpandableListView) findViewById(R.id.listview);
			expandableList.setLayoutAnimation(ActivityNavigator.createListAnimation());
			groupAdapter= new NoticeAdapter(this, notices);
			expandableList.setAdapter(groupAdapter);
		}
	}

	@Override
	protected void onDestroy() {
		// The adapter is null when the extras were missing, so release is called only when it
		// exists.
		if(groupAdapter!=null){
			groupAdapter.release();
		}
		super.onDestroy();
	}
}
