/*
 * Shows LPG outlets for a fixed pair of companies built in onCreate, so no company-list query is
 * made. addRadioButtons runs at the end of onCreate, and checking the first button fires
 * onCheckedChanged, which queries that company's outlets through
 * ServiceHallQuery.fuzzySearchOperating. handleMessage caches each returned list on its
 * CompanyNetworkBean and shows it only if that company is still checked. Tapping a row opens
 * GasOutletsDetaileActivity with the LPG title.
 */
package cn.gallemex.mcs.android.activity;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import butterknife.BindView;
import butterknife.ButterKnife;

import cn.gallemex.mcs.android.BaseWhiteActivity;
import cn.gallemex.mcs.android.R;
import cn.gallemex.mcs.android.app.ApplicationController;
import cn.gallemex.mcs.android.bean.CompanyNetworkBean;
import cn.gallemex.mcs.android.bean.CompanyNetworkDetailBean;
import cn.gallemex.mcs.android.utils.AppUtil;
import cn.gallemex.mcs.android.utils.ToastUtils;
import cn.gallemex.mcs.android.view.TitleBarView;
import cn.gallemex.mcs.android.view.XListView;

import java.util.ArrayList;
import java.util.List;

import app.adapter.CompanyNetworkAdapter;

import app.apply.ServiceHallQuery;

import app.callback.DataCallback;

public class GasOutletsActivity2 extends BaseWhiteActivity implements DataCallback,
XListView.XListViewListener, CompoundButton.OnCheckedChangeListener
{
    @BindView(R.id.new_message_lsv)
    XListView listView;
    @BindView(R.id.layout_process)
    LinearLayout layout_process;
    
    private ApplicationController app;
    private CompanyNetworkAdapter adapter;
    private ServiceHallQuery loader;
    private List<CompanyNetworkBean> companies;
    /**
     * Page number for outlet queries. On failure, a reply whose arg1 differs from it still hides
     * the progress view.
     */
    private final int startIndex = 1;//固定从第一页开始
    private int selectedIndex = 0;//默认选中第一个公司(index=0)
    @BindView(R.id.service_radiogroup)
    RadioGroup mRadioGroup;
    @BindView(R.id.titlebar)
    TitleBarView mTopBar;

    @Override
    public void onNoData()
    {
        
    }

    @Override
    public void handleMessage(final Message msg)
    {
        this.runOnUiThread(new Runnable()
        {
            @SuppressWarnings({ "unchecked" })
            @Override
            public void run() 
            {
                // The work runs on the UI thread, and stopRefresh ends any pull-to-refresh
                // whatever the outcome.
                listView.stopRefresh();
                switch(msg.what)
                {
                    case 0: //查询成功
                        {
                            //单个公司的网点列表，arg2为公司索引
                            List<CompanyNetworkDetailBean> beans = (List<CompanyNetworkDetailBean>) msg.obj;   
                            // Every success reply is treated as an outlet list for the company
                            // index in arg2. Example: a reply for company 0 arriving after company
                            // 1 was checked is stored on company 0 but not displayed.
                            int lastCompId = msg.arg2; 
                            if(beans == null 
                                || companies == null ||companies.size()<=lastCompId)
                            {
                                return;
                            }
                            companies.get(lastCompId).setDetailList(beans);
                            
                            if(lastCompId == selectedIndex)
                            {
                                showProgress(false);   
                                adapter.updateItems(beans);
                            }
                        }     
                        
                        break;
                    case 1: //查询失败
                        // Hides the progress view unless the failure belongs to a company the user
                        // has already left. The message text, when present, is shown as a long
                        // toast.
                        if(msg.arg1 != startIndex
                                || msg.arg2 == selectedIndex )//确保最后的处理是当前选中的Company
                        {
                            showProgress(false);
                        }
                                            
                        if(msg.obj!=null)
                        {
                            ToastUtils.showLongText(app, (String)msg.obj);
                        }
                    
                        break;
                    default:
                        break;
                }
            }
        });
        
    }
    
    private boolean addRadioButtons()
    {
        // Each button's tag holds its index into companies, which onCheckedChanged reads back.
        for(int i=0;i<companies.size();i++)
        {
            RadioGroup.LayoutParams params =new RadioGroup.LayoutParams(RadioGroup.LayoutParams.MATCH_PARENT,AppUtil.Dp2Px(app, 50));
            
            RadioButton btn = new RadioButton(app);
            btn.setLayoutParams(params);
            btn.setOnCheckedChangeListener(this);
            btn.setText(companies.get(i).getmCompanyAbbreviation());
            btn.setButtonDrawable(new ColorDrawable(0));
            btn.setBackgroundResource(R.drawable.bg_white_or_huise);
            btn.setPadding(0,0,10, 0);
            btn.setCompoundDrawablePadding(AppUtil.Dp2Px(app, 5));
            btn.setGravity(Gravity.CENTER);
            btn.setTextColor(getResources().getColorStateList(R.color.company_radio_text));
            btn.setTextSize(15);
            btn.setTag(i);
            Drawable drawable = getResources().getDrawable(R.drawable.radiobtn_liftline);
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            btn.setCompoundDrawables(drawable,null,null,null);
            mRadioGroup.addView(btn, i);
            
            // The listener is already attached, so this check runs onCheckedChanged and starts
            // loading company 0.
            if(i==0)
            {
                btn.setChecked(true);
            }
        }
        
        return true; 
    }
    
    private void loadLpgDetails(String abbre,int index)
    {
        adapter.updateItems(null);
        //重新查询数据
        if(loader==null)
        {
            loader =new ServiceHallQuery(this);
        }
        // The first hard-coded abbreviation maps to a shorter business name, and any other
        // abbreviation maps to the second one. The query uses an empty keyword, the "LPG" type and
        // page 1, and passes index so the reply can be matched to its company.
        String bussName = "崇明公司".equals(abbre)?"崇明":"东方能源";
        loader.fuzzySearchOperating("", bussName, "LPG", 1, index);
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked)
    {
        // When the RadioGroup unchecks the previous button it also calls here with false, and that
        // call must not start a load.
        if(!isChecked)//Ignore unChecked Buttons
        {
            return;
        }
        selectedIndex = (int) buttonView.getTag();
        // A company is queried while its detail list is null. A list returned earlier, even an
        // empty one, is shown directly.
        if(companies.get(selectedIndex).getDetailList()==null)
        {
            showProgress(true);
            loadLpgDetails(companies.get(selectedIndex).getmCompanyAbbreviation(),selectedIndex);
        }
        else
        {
            showProgress(false);
            adapter.updateItems(companies.get(selectedIndex).getDetailList());
        }
          
    }


    @Override
    protected void onCreate(final Bundle savedInstanceState)
    {
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        if(isProcessKilled())
        {
            return;
        }
        setContentView(R.layout.activity_gas_outlets);
        app = (ApplicationController) getApplication();
        ButterKnife.bind(this);
        setupTitleBar();
        // The company list is fixed here rather than fetched. The order gives each company its
        // index and button tag.
        companies = new ArrayList<CompanyNetworkBean>();
        CompanyNetworkBean bean1 = new CompanyNetworkBean();
        bean1.setmCompanyAbbreviation("崇明公司");
        
        CompanyNetworkBean bean2 = new CompanyNetworkBean();
        bean2.setmCompanyAbbreviation("东方能源");
        companies.add(bean1);
        companies.add(bean2);
        listView = (XListView) findViewById(R.id.new_message_lsv);
        listView.setPullLoadEnable(false);//不允许上拉加载
        listView.setPullRefreshEnable(true);//允许下拉刷新
        listView.initHeader();
        // The adapter must exist before addRadioButtons runs, since checking the first button
        // calls loadLpgDetails, which clears the adapter.
        adapter = new CompanyNetworkAdapter(this, null);
        listView.setAdapter(adapter);
        listView.setXListViewListener(this);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener()
        {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position,
                long id)
            {
                position-=1;//列表位置减1即为数据索引
                openDetail(position);//直接取集合当中相应的数据即可
            }
        });
        // Checking the first button here shows the progress view and starts the first outlet
        // query.
        addRadioButtons();
    }
    
    @Override
    public void onRefresh()
    {
        // A pull re-queries only when the checked company has no cached list; in every other case
        // the refresh indicator just stops.
        if(companies!=null && companies.size()>selectedIndex)
        {
            if(companies.get(selectedIndex).getDetailList()==null)
            {
                loadLpgDetails(companies.get(selectedIndex).getmCompanyAbbreviation(),selectedIndex);
            }
            else
            {
                listView.stopRefresh();
            }
        }
        else
        {
            listView.stopRefresh();
        }
        
    }


    protected void openDetail(int selecedIndex)
    {
        // selecedIndex is the row within the outlet list, and selectedIndex picks the company
        // whose list is read.
        List<?> details = companies.get(selectedIndex).getDetailList();
        CompanyNetworkDetailBean detail = (CompanyNetworkDetailBean) details.get(selecedIndex);
        Intent intent = new Intent(this, GasOutletsDetaileActivity.class);
        intent.putExtra("CompanyNetworkDetailBean",detail);
        intent.putExtra("TitleName",getString(R.string.gas_outlets_lpg_title));
        this.startActivity(intent);
    }
    
    /**
     * 显示/隐藏加载进度视图
     */
    private void showProgress(boolean isShow)
    {
        if(isShow)
        {
            layout_process.setVisibility(View.VISIBLE);
            listView.setVisibility(View.GONE);
        }
        else
        {
            layout_process.setVisibility(View.GONE);
            listView.setVisibility(View.VISIBLE);
        }
    }
    
    public void setupTitleBar(){
        mTopBar.setActivity(this);
        // The title is always the LPG title, whatever the layout shows.
        mTopBar.setTitle(app.getResources().getString(R.string.gas_outlets_lpg_title));
    }

}
