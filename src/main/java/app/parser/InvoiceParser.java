/*
 * Parses invoice JSON replies into InvoiceBeen objects and reports them to the caller's Handler.
 * Each handler builds one Message whose what is 0 on success and 1 on failure (-1 for a parse
 * error in the summary). Where it is set, arg1 echoes the caller's type so the receiver can tell
 * requests apart. The list handlers filter records on izt and yewuLX and sort the survivors by
 * InvoiceBeen's natural ordering. The single and first-invoice handlers map one record with no
 * filtering. Every reply is expected to carry resultCode "0000" for success, except the summary,
 * which checks an integer retCode of 0.
 */
package app.parser;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import cn.gallemex.mcs.android.R;
import cn.gallemex.mcs.android.bean.InvoiceBeen;
import cn.gallemex.mcs.android.utils.LogUtils;
import cn.gallemex.mcs.android.utils.StringUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class InvoiceParser {

	private Handler handler;
	private Context context;

	public InvoiceParser(Handler handler, Context context) {
		this.handler = handler;
		this.context = context;
	}


	/**
	 * Appends to myList only the records that pass the filter for the chosen mode. A result that
	 * is not a JSONArray, or is an empty one, adds nothing. Any missing key throws JSONException
	 * to the caller.
	 */
	private void parseInvoices(Object object, boolean isOpen,
			List<InvoiceBeen> myList) throws JSONException {
		if (object instanceof JSONArray) {

			JSONArray jArray = (JSONArray) object;

			if (jArray != null && jArray.length() > 0) {
				for (int i = 0; i < jArray.length(); i++) {

					JSONObject job = jArray.getJSONObject(i);
					InvoiceBeen been = new InvoiceBeen();
					int mizt = job.getInt("izt");
					String mkaipaio = job.getString("kaipaioRQ");
					String myewuLX = job.getString("yewuLX");
					String mfapiaoLX = job.getString("fapiaoLX");
					String mfapiaoMC = job.getString("fapiaoMC");
					String mulr = job.getString("url");
					String Burl = job.getString("urn");
					String mfjmTxm = job.getString("fjmTxm");
					String mPrimaryKey = job.getString("cid");
					String mCompanyCode = job.getString("gs");

					// In open mode only records with izt 1 are kept, and they carry the title,
					// both URLs, the open date and the company code. Otherwise a record needs izt
					// 0 and a yewuLX other than "3", and it keeps only the pay date.
					if (isOpen) {
						if (mizt != 1) {
							continue;
						} else {
							been.setTaitou(mfapiaoMC);
							been.setPdfurl(mulr);
							been.setPdfur2(Burl);

							been.setOpenDate(mkaipaio);
							been.setCompanyCode(mCompanyCode);
						}
					} else {
						if (mizt != 0)
							continue;
						if (myewuLX.equals("3"))
							continue;
						LogUtils.i(mfjmTxm);

						been.setInvoicePayDate(mkaipaio);

					}
					if (myewuLX.equals("1"))
					{
						// For yewuLX "1" the bill date is characters 12 to 17 of fjmTxm. This
						// needs at least 19 characters, so an 18-character code sets no date,
						// while a 20-character code yields its 13th through 18th characters.
						if (!StringUtils.isEmpty(mfjmTxm) && mfjmTxm.length() > 18) {
							been.setInvoiceCreatBillDate(mfjmTxm.substring(12,
									18));

						}
					}
					// je is read only after the filter, so a skipped record without je does not
					// raise an error.
					Double mfapiaoJE = job.getDouble("je");
					been.setInvoiceType(myewuLX);
					been.setType(mfapiaoLX);
					been.setTypeNum(mfapiaoLX);

					been.setInvoiceMoney(mfapiaoJE);
					been.setCustomerId(mPrimaryKey);
					been.setOrderCode(mfjmTxm);

					myList.add(been);

				}

			}
		}
	}

	/**
	 * Message layout: arg1 is type and arg2 is additionArg. On success, obj is the sorted list,
	 * which may be empty. On a non-"0000" code, obj is left unset. On a parse error, obj is a
	 * localized error string.
	 */
	public void handleInvoiceList(int type, int additionArg,
			boolean isPrintInvoiceList, String json) {
		Message msg = handler.obtainMessage();
		msg.arg1 = type;
		msg.arg2 = additionArg;
		try {
			JSONObject obj = new JSONObject(json);
			String resultCode = obj.getString("resultCode");
			if ("0000".equals(resultCode)) {
				ArrayList<InvoiceBeen> myList = new ArrayList<InvoiceBeen>();
				Object mInvoiceObject = obj.get("result");
				parseInvoices(mInvoiceObject, isPrintInvoiceList, myList);
				// Collections.sort needs InvoiceBeen to be Comparable, and the order comes from
				// its compareTo.
				Collections.sort(myList);
				msg.what = 0;
				msg.obj = myList;
			} else {
				msg.what = 1;
			}
		} catch (JSONException e) {
			msg.what = 1;
			msg.obj = context.getString(R.string.order_search_json_error);
			e.printStackTrace();
		}
		handler.sendMessage(msg);
	}

	/**
	 * Works like handleInvoiceList but reads more fields per record, including jiaoFeiRQ, txm and
	 * errormsg, and it uses a different filter in the non-print mode.
	 */
	public void handleInvoiceListDetailed(int type, int additionArg,
			boolean isPrintInvoiceList, String json) {
		Message msg = handler.obtainMessage();
		msg.arg1 = type;
		msg.arg2 = additionArg;
		try {
			JSONObject obj = new JSONObject(json);
			String resultCode = obj.getString("resultCode");
			if ("0000".equals(resultCode)) {

				List<InvoiceBeen> myList = new ArrayList<InvoiceBeen>();
				Object result = obj.get("result");
				if (result instanceof JSONArray) {


					JSONArray jArray = (JSONArray) result;
					if (jArray != null && jArray.length() > 0) {
						for (int i = 0; i < jArray.length(); i++) {

							JSONObject job = jArray.getJSONObject(i);

							InvoiceBeen been = new InvoiceBeen();
							int mizt = job.getInt("izt");
							String mkaipaio = job.getString("kaipaioRQ");

							String mjiaofeiRQ = job.getString("jiaoFeiRQ");
							String myewuLX = job.getString("yewuLX");
							String mfapiaoLX = job.getString("fapiaoLX");
							String mfapiaoMC = job.getString("fapiaoMC");
							String mulr = job.getString("url");
							String Burl = job.getString("urn");
							String mfjmTxm = job.getString("fjmTxm");
							String mtxm = job.getString("txm");

							String mPrimaryKey = job.getString("cid");
							String mCompanyCode = job.getString("gs");

							String mErrorMsg = job.getString("errormsg");

							// txm_pams takes fjmTxm unless yewuLX is "2" or fjmTxm is empty; in
							// those cases it takes txm. For example, yewuLX "1" with fjmTxm "AB"
							// gives "AB", and yewuLX "2" gives txm.
							String mTempCode;
							if (!"2".equals(myewuLX) && !StringUtils.isEmpty(mfjmTxm)) {
								LogUtils.i(mfjmTxm);
								mTempCode = mfjmTxm;
							} else {
								mTempCode = mtxm;
							}
							if (isPrintInvoiceList) {
								if (mizt != 1)
									continue;
								been.setTaitou(mfapiaoMC);
								been.setPdfurl(mulr);
								been.setPdfur2(Burl);

								been.setOpenDate(mkaipaio);
								been.setCompanyCode(mCompanyCode);
							} else {
								// The non-print filter drops yewuLX "3" and izt values 1, -1 and
								// -2. Every other izt, including 0, is kept with jiaoFeiRQ as its
								// pay date.
								if (myewuLX.equals("3"))
								{
									continue;
								}

								if (mizt == 1 || mizt == -1 || mizt == -2)
									continue;

								been.setInvoicePayDate(mjiaofeiRQ);
							}
							if (myewuLX.equals("1"))

							{
								if (!StringUtils.isEmpty(mfjmTxm)
										&& mfjmTxm.length() > 18) {
									been.setInvoiceCreatBillDate(mfjmTxm
											.substring(12, 18));

								}

							}
							Double mfapiaoJE = job.getDouble("je");

							been.setErrorMsg(mErrorMsg);
							been.setInvoiceType(myewuLX);
							been.setType(mfapiaoLX);
							been.setTypeNum(mfapiaoLX);
							been.setInvoiceMoney(mfapiaoJE);
							been.setCustomerId(mPrimaryKey);
							been.setFjmTxm(mfjmTxm);
							been.setTxm(mtxm);
							been.setTxm_pams(mTempCode);
							been.setNumberA(mizt);
							myList.add(been);
						}
					}
				}
				Collections.sort(myList);
				msg.what = 0;
				msg.obj = myList;
			} else {
				msg.what = 1;
			}
		} catch (JSONException e) {
			msg.what = 1;
			msg.obj = context.getString(R.string.order_search_json_error);
			e.printStackTrace();
		}
		handler.sendMessage(msg);
	}

	/**
	 * object must be a String, or the cast throws ClassCastException, which is not caught here. On
	 * failure, obj carries the server's resultInfo.
	 */
	public void handleSingleInvoice(int type, Object object) {
		try {
			JSONObject obj = new JSONObject((String) object);
			Message msg;
			String resultCode = obj.getString("resultCode");
			if ("0000".equals(resultCode)) {

				InvoiceBeen been = new InvoiceBeen();
				JSONObject result = obj.getJSONObject("result");

				int mizt = result.getInt("izt");
				String mkaipaio = result.getString("kaipaioRQ");
				String myewuLX = result.getString("yewuLX");
				String mfapiaoLX = result.getString("fapiaoLX");
				String mfapiaoMC = result.getString("fapiaoMC");
				String mulr = result.getString("url");
				String Burl = result.getString("urn");
				String mfjmTxm = result.getString("fjmTxm");
				String mPrimaryKey = result.getString("cid");
				String murn1 = result.getString("txm");
				String mCompanyCode = result.getString("gs");
				// An empty company code is stored as "".
				mCompanyCode = StringUtils.isEmpty(mCompanyCode) ? "" : mCompanyCode;



				Double mfapiaoJE = result.getDouble("je");

				been.setCompanyCode(mCompanyCode);
				been.setNumberA(mizt);
				been.setTaitou(mfapiaoMC);
				been.setPdfurl(mulr);
				been.setPdfur2(Burl);
				been.setOpenDate(mkaipaio);
				LogUtils.i(mfjmTxm);
				been.setInvoicePayDate(mkaipaio);

				been.setInvoiceType(myewuLX);
				been.setType(mfapiaoLX);
				been.setTypeNum(mfapiaoLX);
				been.setInvoiceMoney(mfapiaoJE);
				been.setCustomerId(mPrimaryKey);
				been.setOrderCode(mfjmTxm);
				been.setOrderCode2(murn1);

				// obtainMessage(what, arg1, arg2, obj) puts type into arg1, matching the other
				// handlers.
				msg = handler.obtainMessage(0, type, 0, been);

			} else {
				msg = handler.obtainMessage(1, type, 0,
						obj.getString("resultInfo"));
			}
			handler.sendMessage(msg);

		} catch (JSONException e) {
			// This fallback has no arg1 or obj, so the receiver cannot match it to type.
			handler.sendEmptyMessage(1);
		}

	}

	/**
	 * Maps only the first element of result. Each early return sends what 1 with resultInfo as
	 * obj: for a failing code, a non-array result, or an empty array. Unlike the list handlers, no
	 * izt or yewuLX filter applies here.
	 */
	public void handleFirstInvoice(int type, Object object) {
		try {
			JSONObject obj = new JSONObject((String) object);
			String resultCode = obj.getString("resultCode");
			String resultInfo = obj.getString("resultInfo");
			Message message = handler.obtainMessage();
			message.arg1 = type;
			message.obj = resultInfo;
			if (!"0000".equals(resultCode)) {
				message.what = 1;
				handler.sendMessage(message);
				return;
			}

			Object mInvoiceObject = obj.get("result");

			if (!(mInvoiceObject instanceof JSONArray)) {
				message.what = 1;
				handler.sendMessage(message);
				return;
			}

			JSONArray jArray = (JSONArray) mInvoiceObject;

			if (jArray == null || jArray.length() <= 0) {
				message.what = 1;
				handler.sendMessage(message);
				return;
			}


			// Only index 0 is read; any further records in the array are ignored.
			JSONObject job = jArray.getJSONObject(0);
			InvoiceBeen been = new InvoiceBeen();
			int mizt = job.getInt("izt");
			String mkaipaio = job.getString("kaipaioRQ");
			String mjiaofeiRQ = job.getString("jiaoFeiRQ");
			String myewuLX = job.getString("yewuLX");
			String mfapiaoLX = job.getString("fapiaoLX");
			String mfapiaoMC = job.getString("fapiaoMC");
			String mulr = job.getString("url");
			String Burl = job.getString("urn");
			String mfjmTxm = job.getString("fjmTxm");
			String mtxm = job.getString("txm");

			String mPrimaryKey = job.getString("cid");

			String mCompanyCode = job.getString("gs");
			String mErrorMsg = job.getString("errormsg");

			String mTempCode;
			if (!"2".equals(myewuLX) && !StringUtils.isEmpty(mfjmTxm)) {
				LogUtils.i(mfjmTxm);
				mTempCode = mfjmTxm;
			} else {
				mTempCode = mtxm;
			}

			been.setTaitou(mfapiaoMC);
			been.setPdfurl(mulr);
			been.setPdfur2(Burl);
			been.setOpenDate(mkaipaio);
			been.setCompanyCode(mCompanyCode);

			been.setInvoicePayDate(mjiaofeiRQ);
			if (myewuLX.equals("1"))
			{
				if (!StringUtils.isEmpty(mfjmTxm) && mfjmTxm.length() > 18) {
					been.setInvoiceCreatBillDate(mfjmTxm.substring(12, 18));
				}
			}

			Double mfapiaoJE = job.getDouble("je");



			been.setErrorMsg(mErrorMsg);
			been.setInvoiceType(myewuLX);
			been.setType(mfapiaoLX);
			been.setTypeNum(mfapiaoLX);
			been.setInvoiceMoney(mfapiaoJE);
			been.setCustomerId(mPrimaryKey);
			been.setFjmTxm(mfjmTxm);
			been.setTxm(mtxm);
			been.setTxm_pams(mTempCode);
			been.setNumberA(mizt);
			message.what = 0;
			message.obj = been;
			handler.sendMessage(message);
		} catch (JSONException e) {
			handler.sendEmptyMessage(1);

		}

	}

	/**
	 * Summary replies use retCode and abbreviated keys (numbA, codeA, and so on) in place of the
	 * named fields. Only the first result row is mapped.
	 */
	public void handleInvoiceSummary(int type, String json, String companyCode,
			String codeG_TYPE) {
		InvoiceBeen been = new InvoiceBeen();
		Message msg = handler.obtainMessage();
		msg.arg1 = type;
		try {
			JSONObject obj = new JSONObject(json);
			int retCode = obj.getInt("retCode");
			String mHtmlTitle = "";
			if (retCode == 0) {
				JSONArray codeFArray = obj.getJSONArray("result");
				if (codeFArray != null && codeFArray.length() > 0) {
					JSONObject jobject = codeFArray.getJSONObject(0);
					int mIZT = jobject.getInt("numbA");
					String openDate = jobject.getString("codeA");
					String fpmc = jobject.getString("codeD");
					String custID = jobject.getString("codeH");
					Double totalFees = jobject.getDouble("numbB");
					// Company code "03" maps to "DZ", and every other value maps to "SH".
					String companyCodeStr = companyCode.equals("03") ? "DZ"
							: "SH";
					been.setCompanyCode(companyCodeStr);
					// codeG_TYPE "04" takes the order id from codeG; "01" and any other value take
					// it from parentKey.
					String orderId = codeG_TYPE.equals("01") ? jobject.getString("parentKey") : codeG_TYPE.equals("04") ? jobject.getString("codeG") :
							jobject.getString("parentKey");
					been.setOrderCode(orderId);
					// The title, PDF URL and open date are set only when numbA is 1, but the pay
					// date, money and state are always set.
					if (mIZT == 1) {
						mHtmlTitle = jobject.getString("codeC");
						String sPdfURL = jobject.getString("codeJ");
						been.setTaitou(mHtmlTitle);
						been.setPdfurl(sPdfURL);
						been.setOpenDate(openDate);
					}
					been.setInvoicePayDate(openDate);
					been.setCustomerId(fpmc);
					been.setInvoiceMoney(totalFees);
					been.setNumberA(mIZT);
					been.setInvoiceType(custID);
					msg.obj = been;
				}
			}
			// what is 0 whenever parsing succeeds. When retCode is non-zero or result is empty,
			// obj stays null, so receivers must check obj.
			msg.what = 0;
		} catch (JSONException e) {
			// Parse errors here use what -1 instead of 1.
			msg.what = -1;
			msg.obj = context.getString(R.string.order_search_json_error);

		}
		handler.sendMessage(msg);
	}
}
