/*
 * Shows one outlet's details from the intent: the title from "TitleName" and the fields of the
 * CompanyNetworkDetailBean extra. When either coordinate is empty, the map button is hidden.
 * Otherwise a click opens GasOutMapViewActivity with the same bean and finishes this screen.
 */
package cn.gallemex.mcs.android.activity;

import android.content.Intent;
import android.os.Bundle;
import cn.gallemex.mcs.android.R;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import cn.gallemex.mcs.android.BaseWhiteActivity;
import cn.gallemex.mcs.android.bean.CompanyNetworkDetailBean;
import cn.gallemex.mcs.android.utils.StringUtils;
import cn.gallemex.mcs.android.view.TitleBarView;

/**
 * 供气网点详情页面~
 */
public class GasOutletsDetaileActivity extends BaseWhiteActivity implements
		View.OnClickListener {
	private CompanyNetworkDetailBean detail;
	@BindView(R.id.title)
	 TextView tv_title;
	@BindView(R.id.company)
	 TextView tv_company;
	@BindView(R.id.tv_address)
	 TextView tv_address;
	@BindView(R.id.tv_hours)
	 TextView tv_hours;
	@BindView(R.id.tv_businesstype)
	 TextView tv_businesstype;
	@BindView(R.id.btn_seemap)
	Button button;
	@BindView(R.id.titlebar)
	TitleBarView titleBarView;

	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// When isProcessKilled() reports true, setup stops before the layout is inflated or bound.
		if(isProcessKilled())
		{
			return;
		}
		setContentView(R.layout.activity_gas_outlets_detail);
		ButterKnife.bind(this);
		innitView();
	}

	private void innitView() {
		Intent intent = getIntent();
		String title = intent.getStringExtra("TitleName");
		// Without a title extra, the title bar keeps its layout title.
		if(!StringUtils.isEmpty(title)){
			titleBarView.setTitle(title);
		}
		titleBarView.setActivity(this);


		detail = (CompanyNetworkDetailBean) intent.getSerializableExtra("CompanyNetworkDetailBean");
		// Without the bean, every field keeps its layout text and the map button stays visible.
		if(detail!=null)
		{
			tv_title.setText(detail.getmTitle());
			tv_company.setText(detail.getmCompanyFullName());
			tv_address.setText(detail.getmAddress());
			String hour = detail.getmBusinessHours();
			// String.replace changes every occurrence, so each 双休日 part starts on a new line.
			if(hour.contains("双休日"))
			{
				hour = hour.replace("双休日", "\n双休日");
			}
			tv_hours.setText(hour);
			tv_businesstype.setText(detail.getmBusinessType());
			//当位置信息无效时，隐藏查看地图的button
			if(StringUtils.isEmpty(detail.getLatitude())||StringUtils.isEmpty(detail.getLongitude()))
			{
				button.setVisibility(View.GONE);	
			}
			
		}
		
	}


	@Override
	public void onClick(View v) {
			// The same bean is passed on so the map screen can read its title and coordinates.
			Intent intent = new Intent(GasOutletsDetaileActivity.this, GasOutMapViewActivity.class);
			intent.putExtra("CompanyNetworkDetailBean", detail);
			startActivity(intent);
			// This screen finishes after starting the map, so going back from the map returns past
			// the detail screen.
			finish();
	}
	
	
}
