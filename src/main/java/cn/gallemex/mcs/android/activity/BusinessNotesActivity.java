/*
 * Lists six fixed business-note titles and, when one is tapped, opens BusinessNotesDetailActivity
 * with the HTML asset name at the same position. Titles from getNoteTitles and entries in html are
 * matched only by index, so adding or reordering a note requires changing both lists in the same
 * order.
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

import app.adapter.StringListAdapter;

import java.util.ArrayList;
import java.util.List;

public class BusinessNotesActivity extends BaseWhiteActivity {

    private ApplicationController application;
    private StringListAdapter adapter;
    /**
     * Asset file names read by BusinessNotesDetailActivity. Entry i belongs to title i in
     * getNoteTitles.
     */
    private String[] html = new String[]{"01.html", "02.html", "03.html", "05.html", "06.html", "07.html"};

    @BindView(R.id.top)
    TitleBarView mTopBar;
    @BindView(R.id.lsv_business)
    ListView lsv_business;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Must run before super.onCreate and setContentView, because window features can only be
        // requested before content is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        if (isProcessKilled()) return;
        setContentView(R.layout.activity_business_notes);
        application = (ApplicationController) getApplication();
        ButterKnife.bind(this);
        initTopBar();
        adapter = new StringListAdapter(this, getNoteTitles());
        lsv_business.setAdapter(adapter);
        // A null divider removes the separators between rows.
        lsv_business.setDivider(null);
        lsv_business.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                openNote(position);
            }
        });
    }

    protected void openNote(int position) {
        Intent intent = new Intent(BusinessNotesActivity.this, BusinessNotesDetailActivity.class);
        // position is used directly as an index. It stays in range because both lists hold six
        // entries.
        intent.putExtra("html", html[position]);
        startActivity(intent);
    }

    /**
     * Builds a new list on every call, in display order, matching html by index.
     */
    protected List<String> getNoteTitles() {
        List<String> titles = new ArrayList<String>();
        titles.add("居民用户新装业务");
        titles.add("新装用户二次上门安检业务");
        titles.add("燃气设施添、移、改业务");
        titles.add("燃气户名过户（变更燃气户名）业务");
        titles.add("“一户多人口”业务");
        titles.add("燃气表拆除业务");
        return titles;
    }

    public void initTopBar() {
        mTopBar.setActivity(this);
        // Reads the title through the application's resources rather than this activity's.
        mTopBar.setTitle(application.getResources().getString(R.string.str_reminders));
    }

}
