/*
 * Turns an employee-verification JSON reply into a screen change. On result code "0000" it copies
 * the result fields into a Verification and opens EmployeeSuccessActivity with it. Any other code,
 * or a parse failure, opens EmployeeFaildActivity instead. The reply text is captured once in the
 * constructor and read later by handleVerification.
 */
package app.parser;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;

import cn.gallemex.mcs.android.activity.EmployeeFaildActivity;
import cn.gallemex.mcs.android.activity.EmployeeSuccessActivity;
import cn.gallemex.mcs.android.bean.Verification;

import navigation.ActivityNavigator;

import org.json.JSONException;
import org.json.JSONObject;

public class EmployeeVerifyParser {
	private Context context;
	private String json;
	private Handler handler;
	public EmployeeVerifyParser(Context context,Object object,Handler handler){
		this.context=context;
		// The reply is stored as text through toString, so object may be a JSON string or an
		// org.json value; a null object throws here.
		json=object.toString();
		this.handler=handler;
	}
	public void handleVerification() {
		try {
			JSONObject obj = new JSONObject(json);
			String resultCode = obj.getString("resultCode");
			String resultInfo=obj.getString("resultInfo");
			Verification verification=new Verification();
			if ("0000".equals(resultCode)) {
				JSONObject jsonObject = obj.getJSONObject("result");
				String companyName=jsonObject.getString("companyName");
				String employeeName=jsonObject.getString("employeeName");
				String job=jsonObject.getString("job");
				String employeeNo=jsonObject.getString("employeeNo");
				verification.setCompanyName(companyName);
				verification.setEmployeeName(employeeName);
				// job and employeeNo are stored in the deptCode02 and deptDesc01 slots, and the
				// success screen reads them back from the "Verification" extra.
				verification.setDeptCode02(job);
				verification.setDeptDesc01(employeeNo);
				Intent intent=new Intent(context,EmployeeSuccessActivity.class);
				Bundle mBundle=new Bundle();
				mBundle.putSerializable("Verification", verification);
				intent.putExtras(mBundle);
				context.startActivity(intent);

			}else{
				ActivityNavigator.start(context, EmployeeFaildActivity.class);
			}
		} catch (JSONException e) {

			// A missing key such as resultInfo or result also lands here, so a malformed reply
			// shows the failure screen instead of crashing.
			e.printStackTrace();
			ActivityNavigator.start(context, EmployeeFaildActivity.class);
		}		 
	}
}
