/*
 * Parses a notice reply into a list of Notice objects, each with the item rows nested inside its
 * codeD field. A non-"0000" code gives an empty list. A parse error stops the loop and returns the
 * notices completed before it.
 */
package app.parser;

import android.content.Context;
import android.os.Handler;

import cn.gallemex.mcs.android.bean.Notice;
import cn.gallemex.mcs.android.bean.NoticeItemBeen;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NoticeParser {
	private Context context;
	private String json;

	/**
	 * Only the reply text is kept, through toString; context is stored but handler is not.
	 */
	public NoticeParser(Context context, Object object, Handler handler) {
		this.context = context;
		json = object.toString();
	}

	public List<Notice> parseNotices() {
		List<Notice> lastNoticeList = new ArrayList<Notice>();
		try {
			JSONObject obj = new JSONObject(json);
			String resultCode = obj.getString("resultCode");
			if ("0000".equals(resultCode)) {
				JSONArray jsonArray = obj.getJSONArray("result");
				for (int i = 0; i < jsonArray.length(); i++) {
					JSONObject jobject = jsonArray.getJSONObject(i);

					Notice notice = new Notice();
					String type = jobject.getString("codeA");
					String title = jobject.getString("codeC");
					String codeD = jobject.getString("codeD");

					String parentKey = jobject.getString("parentKey");
					String createDate = jobject.getString("createDate");
					String modifyDate = jobject.getString("modifyDate");
					// codeD is itself a JSON array encoded as a string, so it is parsed a second
					// time here. The raw string is also kept on the Notice.
					JSONArray jArray = new JSONArray(codeD);

					List<NoticeItemBeen> itemList = new ArrayList<NoticeItemBeen>(
							jArray.length());
					for (int j = 0; j < jArray.length(); j++) {

						// Each array element is read as a string and parsed again, so the elements
						// are JSON objects encoded as strings. An element that is already a JSON
						// object would still pass, because getString turns it into text.
						String obj1 = jArray.getString(j);
						JSONObject jsonobject = new JSONObject(obj1);
						NoticeItemBeen noticeItemBeen = new NoticeItemBeen();
						String mStopGasQY = jsonobject.getString("tqqy");
						String mStarDate = jsonobject.getString("kssj");
						String mEndDate = jsonobject.getString("jssj");
						String mStopGasFW = jsonobject.getString("tqfw");
						noticeItemBeen.setmStopGasQY(mStopGasQY);
						noticeItemBeen.setmStarDate(mStarDate);
						noticeItemBeen.setmEndDate(mEndDate);
						noticeItemBeen.setmStopGasFW(mStopGasFW);

						itemList.add(noticeItemBeen);
					}
					notice.setmType(type);
					notice.setmTitle(title);
					notice.setmCodeD(codeD);
					notice.setmParentKey(parentKey);
					notice.setCreateDate(createDate);
					notice.setModifyDate(modifyDate);
					notice.setItemList(itemList);
					lastNoticeList.add(notice);
				}

			}

		} catch (JSONException e) {
			e.printStackTrace();
		}
		return lastNoticeList;
	}

}
