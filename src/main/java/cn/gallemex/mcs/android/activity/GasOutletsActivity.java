/*
 * Lists service outlets with one radio button per company. onCreate shows the progress view and,
 * for type "gas", asks ServiceHallQuery for the company list. handleMessage receives the reply and
 * builds the buttons, and checking the first button fires onCheckedChanged, which queries that
 * company's outlets. Each company's outlet list is cached on its CompanyNetworkBean, so switching
 * back to a company reuses it without another query. The company list, the selected index and the
 * adapter are shared by the query callback and the UI handlers, which all run on the UI thread.
 * Tapping a row opens GasOutletsDetaileActivity with that outlet.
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

import java.util.List;

import app.adapter.CompanyNetworkAdapter;

import app.apply.ServiceHallQuery;

import app.callback.DataCallback;

public class GasOutletsActivity extends BaseWhiteActivity implements DataCallback,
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
     * Page number sent with every outlet query. handleMessage treats a reply whose arg1 equals it
     * as an outlet list and any other arg1 as the company list.
     */
    private final int startIndex = 1;//固定从第一页开始
    /**
     * Index into companies of the checked button, read from that button's tag. Outlet replies for
     * any other index are cached but not shown.
     */
    private int selectedIndex = 0;//默认选中第一个公司(index=0)
    @BindView(R.id.service_radiogroup)
    RadioGroup mRadioGroup;
    @BindView(R.id.titlebar)
    TitleBarView mTopBar;
    private String type;

    @Override
    public void onNoData()
    {
        
    }

    @Override
    public void handleMessage(final Message msg)
    {
        // All list and view work is posted with runOnUiThread so views are touched only on the UI
        // thread. stopRefresh ends any pull-to-refresh whatever the outcome.
        this.runOnUiThread(new Runnable()
        {
            @SuppressWarnings({ "unchecked" })
            @Override
            public void run() 
            {
                listView.stopRefresh();
                switch(msg.what)
                {
                    case 0: //查询成功
                        if(msg.arg1 == startIndex)
                        {
                            //单个公司的网点列表，arg2为公司索引
                            List<CompanyNetworkDetailBean> beans = (List<CompanyNetworkDetailBean>) msg.obj;   
                            int lastCompId = msg.arg2; 
                            if(beans == null 
                                || companies == null ||companies.size()<=lastCompId)
                            {
                            	return;
                            }
                            // Example: company 0 is checked, then company 1 before 0's outlets
                            // return. 0's list is stored here, but because selectedIndex is now 1,
                            // the adapter and progress view wait for 1's reply. A null list or an
                            // index past the end is dropped.
                            companies.get(lastCompId).setDetailList(beans);
                            
                            if(lastCompId == selectedIndex)
                            {
                                showProgress(false);   
                                adapter.updateItems(beans);
                            }
                        }     
                        else//公司列表
                        {
                            showProgress(false);
                            // Buttons are built only for a non-empty list. With a null or empty
                            // list nothing is shown, and a pull-to-refresh requests the company
                            // list again.
                            companies =
                                    (List<CompanyNetworkBean>) msg.obj;
                            if(companies!=null && companies.size()>0)
                            {
                                addRadioButtons();   
                            }
                        }
                        
                    	break;
                	case 1: //查询失败
                	    // Hides the progress view for a company-list failure or for a failure of
                	    // the checked company. A failure for a company the user has already left
                	    // does not touch the current spinner. The message text, when present, is
                	    // shown as a long toast.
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
        // Each button's tag holds its index into companies, which onCheckedChanged reads back. The
        // transparent ColorDrawable replaces the usual radio indicator.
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
            
            // The listener is attached before this check, so checking the first button runs
            // onCheckedChanged and starts loading company 0.
            if(i==0)
            {
                btn.setChecked(true);
            }
        }
        
        return true; 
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
        // A null detail list means the company was never loaded. A list returned earlier, even an
        // empty one, is shown without a new query.
        if(companies.get(selectedIndex).getDetailList()==null)
        {
            showProgress(true);
            loadDetails(companies.get(selectedIndex).getmCompanyAbbreviation(),selectedIndex);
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
        // The no-title feature must be requested before the content view is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        // When isProcessKilled() reports true, setup stops before any view is inflated or bound.
        if(isProcessKilled())
        {
            return;
        }
        setContentView(R.layout.activity_gas_outlets);
        app = (ApplicationController) getApplication();
        type=getIntent().getStringExtra("type");
        ButterKnife.bind(this);
        // setupTitleBar reads both the bound title bar and type, so it runs after the intent is
        // read and after ButterKnife.bind.
        setupTitleBar();
        listView = (XListView) findViewById(R.id.new_message_lsv);
        listView.setPullLoadEnable(false);//不允许上拉加载
        listView.setPullRefreshEnable(true);//允许下拉刷新
        listView.initHeader();
        // The adapter starts with no items. loadDetails clears it with updateItems(null) while a
        // company's outlets load.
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
        //打开时，先初始化List布局，再显示进度条
        showProgress(true);
        loadGasData();
    }

    /**
     * loader is created on first use and reused for every later query. Only type "gas" sends a
     * company-list query here.
     */
    private void loadGasData()
    {
        if(loader==null)
        {
            loader =new ServiceHallQuery(this);
        }
        if("gas".equals(type)){

            loader.querySalesCompany(type);
        }

    }

    private void loadDetails(String abbre,int index)
    {
        // Clears the shown list, then asks for page startIndex of the company's outlets.
        // handleMessage reads the company index back from arg2 to match the reply to a company.
        adapter.updateItems(null);
        //重新查询数据
        if(loader==null)
        {
            loader =new ServiceHallQuery(this);
        }
        
        loader.queryServiceHalls(abbre, startIndex, index);
    }
    
    @Override
    public void onRefresh()
    {
        // Once companies are loaded, a pull re-queries only when the checked company has no cached
        // list; otherwise the refresh indicator just stops. Without companies, the company list is
        // requested again.
        if(companies!=null && companies.size()>0)
        {
            if(companies.get(selectedIndex).getDetailList()==null)
            {
                loadDetails(companies.get(selectedIndex).getmCompanyAbbreviation(),selectedIndex);
            }
            else
            {
                listView.stopRefresh();
            }
        }
        else
        {

            loadGasData();
        }
        
    }


    protected void openDetail(int selecedIndex)
    {
        // The parameter selecedIndex is the row within the outlet list, while the field
        // selectedIndex is the checked company. For example, row 2 while company 1 is checked
        // reads item 2 of companies[1]'s list.
        List<?> details = companies.get(selectedIndex).getDetailList();
        CompanyNetworkDetailBean detail = (CompanyNetworkDetailBean) details.get(selecedIndex);
        Intent intent = new Intent(this, GasOutletsDetaileActivity.class);
        intent.putExtra("CompanyNetworkDetailBean",detail);
        // The detail title follows type: the gas title for "gas", the LPG title for anything else.
        intent.putExtra("TitleName",getString(("gas".equals(type)?R.string.gas_outlets_gas_title:R.string.gas_outlets_lpg_title)));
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
        // For "gas" the title bar keeps its layout title; any other type gets the LPG title.
        if(!"gas".equals(type)){
            mTopBar.setTitle(app.getResources().getString(R.string.gas_outlets_lpg_title));
        }
    }

}
