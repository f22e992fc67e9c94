/*
 * Collects a name and mobile number from two text fields and returns them to the calling screen.
 * Tapping the finish button puts the trimmed values under "name" and "mobile" extras, sets result
 * code 100 and closes the screen.
 */
package cn.gallemex.mcs.android.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import cn.gallemex.mcs.android.BaseWhiteActivity;
import cn.gallemex.mcs.android.R;
import cn.gallemex.mcs.android.view.TitleBarView;

public class ChangeMsgActivity extends BaseWhiteActivity implements View.OnClickListener{
	private EditText nameEdit,mobileEdit;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_modify_userinfo);
	    nameEdit = (EditText) this.findViewById(R.id.et_username);
	    mobileEdit = ( EditText)this. findViewById(R.id.et_login_phone);
		TitleBarView mTitle = (TitleBarView) this.findViewById(R.id.titlebar);
		mTitle.setActivity(ChangeMsgActivity.this);
	    this.findViewById(R.id.btn_modify_finish).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
	    // No checks are made; empty fields are returned as empty strings.
	    String name = nameEdit.getText().toString().trim();
	    String mobile = mobileEdit.getText().toString().trim();
	    Intent i = new Intent();
	    i.putExtra("name", name);
	    i.putExtra("mobile", mobile);
	    ChangeMsgActivity.this.setResult(100, i);
	    ChangeMsgActivity.this.finish();
	}

}
