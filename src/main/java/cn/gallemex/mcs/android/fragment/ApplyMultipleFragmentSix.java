/*
 * Lets the user pick one of two radio options. The chosen button's text is stored as the bean's
 * JTFS value before the controller moves to index 6. The right option is preselected, and a check
 * icon is drawn on whichever button is checked. setDependencies must run before the submit click.
 */
package cn.gallemex.mcs.android.fragment;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import cn.gallemex.mcs.android.R;
import cn.gallemex.mcs.android.bean.JMStateBeen;

import app.callback.IndexListener;

public class ApplyMultipleFragmentSix extends BaseFragment implements View.OnClickListener,RadioGroup.OnCheckedChangeListener {

	private RadioButton firstRadio,secondRadio;
	
	private IndexListener controller;

	private JMStateBeen bill;

	
	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		// The icon is loaded on the first change. setBounds in initCheckIcon is needed for
		// setCompoundDrawables to draw it.
		if(checkIcon==null){
			initCheckIcon();
		}
		switch(checkedId){
			case R.id.rd_group_left:{
				firstRadio.setCompoundDrawables(null, null, checkIcon, null);
				secondRadio.setCompoundDrawables(null, null, null, null);
			}
			break;
			case R.id.rd_group_right:{
				secondRadio.setCompoundDrawables(null, null, checkIcon, null);
				firstRadio.setCompoundDrawables(null, null, null, null);
			}
			break;
		}
	}

	@Override
	public void onClick(View v) {
		JMStateBeen jMStateBeen;
		// Any state other than the first button being checked records the second button's text.
		if(firstRadio.isChecked()){
			jMStateBeen = bill;
			jMStateBeen.setmJTFS(firstRadio.getText().toString());
		}else{
			jMStateBeen = bill;
			jMStateBeen.setmJTFS(secondRadio.getText().toString());
		}

		controller.onIndexSelected(6);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_multiple_five, container, false);
		view.findViewById(R.id.submit).setOnClickListener(this);
		RadioGroup radioGroup = (RadioGroup)view.findViewById(R.id.rd_group);
		radioGroup.setOnCheckedChangeListener(this);
		firstRadio = (RadioButton)view.findViewById(R.id.rd_group_left);
		secondRadio = (RadioButton)view.findViewById(R.id.rd_group_right);
		// Checking happens after the listener is attached, so onCheckedChanged runs at once and
		// draws the icon on the right button.
		secondRadio.setChecked(true);
		return view;
	}
	
	private Drawable checkIcon;
	
	private void initCheckIcon(){
		checkIcon = getResources().getDrawable(R.drawable.check_res);
		checkIcon.setBounds(0, 0, checkIcon.getMinimumWidth(), checkIcon.getMinimumHeight());
	}

	public void setDependencies(IndexListener controller, JMStateBeen bill) {
		this.controller = controller;
		this.bill = bill;
	}

	@Override
	public String getLogTag() {
		return null;
	}

	@Override
	public void onAttach(Context activity) {
		super.onAttach(activity);
	}
}
