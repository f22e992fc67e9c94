/*
 * Lists three gas-use guide titles and opens the matching local HTML page in
 * ConvenienceJuMinGasDetailActivity when a row is tapped. getItemNames and letterFiles are
 * parallel arrays: list position i opens letterFiles[i]. Both must keep the same order and length.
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

// 居民用气知识界面
public class ConvenienceJuMinGasInfoActivity extends BaseWhiteActivity {
    private ApplicationController appController;

    @BindView(R.id.title_navgation)
    TitleBarView mTopBar;

    @BindView(R.id.lsv_jumingas_info)
    ListView lsv_jumingas_info;

    private StringListAdapter adapter;

    /**
     * Each name is passed as the "html" extra and resolved by the detail screen inside its
     * JuMinGasInfo assets folder.
     */
    private  String[] letterFiles = new String[]{"letter_trqjmyh.html","letter_trqiccardyh.html", "letter_zxqjdfjmyh.html"};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        // When this is true, the screen stops before any layout or binding is set.
        if (isProcessKilled()) {
            return;
        }
        setContentView(R.layout.activity_juming_info);
        // Used only to read the title string in initTitleBar, so it must be set before that call.
        appController = (ApplicationController) getApplication();
        ButterKnife.bind(this);
        initTitleBar();
        adapter = new StringListAdapter(this, getItemNames());
        lsv_jumingas_info.setAdapter(adapter);
        lsv_jumingas_info.setDivider(null);
        lsv_jumingas_info.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position,
                                    long id) {
                openDetail(position);
            }
        });
    }

    /**
     * index is the list position. For example, tapping the second row (position 1) opens
     * letter_trqiccardyh.html.
     */
    protected void openDetail(int index) {
        Intent intent = new Intent(this, ConvenienceJuMinGasDetailActivity.class);

        intent.putExtra("html", letterFiles[index]);
        startActivity(intent);
    }

    protected List<String> getItemNames() {
        List<String> names = new ArrayList<>();
        names.add(getResources().getString(R.string.letter_trqjmyhTitle));
        names.add(getResources().getString(R.string.letter_trqiccardyhTitle));
        names.add(getResources().getString(R.string.letter_zxqjdfjmyhTitle));
        return names;
    }

    public void initTitleBar() {
        mTopBar.setActivity(this);
        mTopBar.setTitle(appController.getResources().getString(R.string.convenienceservice));

    }
}
