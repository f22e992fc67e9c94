/*
 * Collects a head count on the multi-person application form. The input clears a lone leading zero
 * as it is typed. On submit, the trimmed text is parsed, and a count of at least 5 is stored on
 * the shared bean before the controller is asked to move to index 4. setDependencies must run
 * before the submit click, because onClick uses both controller and bill directly.
 */
package cn.gallemex.mcs.android.fragment;

import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import cn.gallemex.mcs.android.R;
import cn.gallemex.mcs.android.bean.JMStateBeen;
import cn.gallemex.mcs.android.utils.StringUtils;
import cn.gallemex.mcs.android.utils.ToastUtils;

import app.callback.IndexListener;

public class ApplyMultipleFragmentFore extends BaseFragment implements
		View.OnClickListener {

	private IndexListener controller;
	private JMStateBeen bill;
	private EditText amountInput;

	@Override
	public String getLogTag() {
		return null;
	}

	@Override
	public void onAttach(Context activity) {
		super.onAttach(activity);
	}

	@Override
	public void onClick(View v) {
		Context context;
		String message;
		// Trimming means input made only of spaces counts as empty and gets the hint toast.
		String pNum = amountInput.getText().toString().trim();
		if (!StringUtils.isEmpty(pNum)) {
			int num;
			// Text that does not parse as an int, such as "99999999999", which overflows int,
			// becomes 0. It then fails the minimum and shows the large-people hint instead of
			// throwing.
			try {
				num = Integer.parseInt(pNum);
			} catch (NumberFormatException e) {
				num = 0;
			}
			// The minimum is 5: "5" moves on to index 4, while "4" falls through to the toast.
			if (num >= 5) {
				bill.setmPeopleNum(num);
				controller.onIndexSelected(4);
				return;
			}
			context = getActivity();
			message = getString(R.string.lager_people_hint);
		} else {
			context = getActivity();
			// Empty input shows the hint set in onCreateView as the toast message.
			message = amountInput.getHint().toString();
		}
		ToastUtils.showLongText(context, message);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_multiple_two, container,
				false);
		amountInput = (EditText) view.findViewById(R.id.edt_people_num);
		amountInput.setHint(getString(R.string.lager_people_text) + getString(R.string.people_tail));
		amountInput.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// A single leading "0" is cleared right away
				if(!StringUtils.isEmpty(s.toString())){
					// Only a one-character "0" is cleared, so "10" stays. Clearing runs this
					// watcher again with empty text, which the isEmpty check skips.
					if(s.length()==1){
						if("0".equals(s.toString())){
							amountInput.setText("");
						}
					}
				}
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
				
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				
			}
		});
		view.findViewById(R.id.submit).setOnClickListener(this);
		return view;
	}

	public void setDependencies(IndexListener controller, JMStateBeen bill) {
		this.controller = controller;
		this.bill = bill;
	}
}
