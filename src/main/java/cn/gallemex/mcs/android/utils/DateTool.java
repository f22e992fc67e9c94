/*
 * Static helpers that format dates into strings, parse them back, read the current day, month and
 * year, and shift dates by days or months using the pattern fields below. String-to-date
 * conversion goes through parse, which yields null on text that doesn't match the pattern. The
 * wrapper parsers return the current moment for null input. The getCur and getIntCur readers share
 * the static Time and call setToNow before reading it, so each returns the time of its own call.
 * Each formatting call builds a new SimpleDateFormat, and the range checks turn a parse failure
 * into false.
 */
package cn.gallemex.mcs.android.utils;

import android.text.format.Time;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * 
 *@Title:DateTool
 *@Description: 时间工具类
 */
public class DateTool {
	/**
	 * The pattern strings are public and non-final, so a caller that reassigns one changes every
	 * helper that reads it.
	 */
	public static String date_format = "yyyy年MM月dd日";
	public static String date_time_format = "yyyy-MM-dd HH:mm:ss";
	public static String  date_time_without_sec_format = "yyyy年MM月dd日 HH:mm"; 
	public static String  date_format0 = "yyyy年MM月";
	public static String  date_format2 = "yyyy-MM-dd";
	public static String  date_format3 = "yyyy-MM";

	/**
	 * One shared android.text.format.Time; its month field is zero-based and monthDay is
	 * one-based, which is why the month readers add 1.
	 */
	public static Time now = new Time();
	
	
	
	public static String getdateNow(){
		return new SimpleDateFormat(date_format).format(new Date());
	}
	
	public static String getdateNow2(){
		return new SimpleDateFormat(date_format2).format(new Date());
	}
	
	public static String getdatetimewithoutsecNow(){
		return new SimpleDateFormat(date_time_without_sec_format).format(new Date());
	}
	
	/**
	 * Formats only year, month and day (date_format) of the given date, and returns an empty
	 * string for null.
	 */
	public static String getdatetimeNow(Date date){
		String cul_date="";
		if(null!=date)
		cul_date = new SimpleDateFormat(date_format).format(date);
		return cul_date;
	}
	public static String getYYYYMMNow(){
		
		return new SimpleDateFormat("yyyyMM").format(new Date());
	}
	/**
	 * 将String转化为date
	 */
	public static Date parse(String strDate,String dataformat){
		// Returns null instead of throwing when the text doesn't fit the pattern, so callers of
		// parse must handle a null Date.
		SimpleDateFormat format = new SimpleDateFormat(dataformat);
		try {
			return format.parse(strDate);
		} catch (ParseException e) { 
			return null;
		}
	}
	/**
	 * 将String转化为date
	 */
	public static Date dateParse(String strDate) {  
		// Null means "now": the current Date is returned, though a non-empty string that doesn't
		// parse still yields null from parse.
		if (strDate==null) {
			return new Date();
		}
		return parse(strDate, date_format);
	}
	
	/**
	 * 将String转化为date
	 */

	public static Date datetimeParse(String strDate) {  
		// Unlike dateParse, an empty string also maps to the current time, so getSummationDate
		// with "" offsets from now.
		if (strDate==null||"".equals(strDate)) {
			return new Date();
		}
		return parse(strDate, date_time_format);
	}
	
	/**
	 * 将String转化为date
	 */

	public static Date datetimewithoutsecParse(String strDate) {  
		if (strDate==null) {
			return new Date();
		}
		return parse(strDate, date_time_without_sec_format);
	}
	
	public static String getDateFormat(Date date ,String format){
		// Returns an empty string, not null, when either argument is missing.
		if(null==date||StringUtils.isEmpty(format))
			return "";
		return new SimpleDateFormat(format).format(date);
	}
	
	/**
	 * 获取当前日
	 * @return 当前日
	 */
	public static String getCurDay() {
		now.setToNow();
		int day = now.monthDay ;
		// Pads to two digits, e.g. 7 gives "07" and 23 gives "23".
		if (day < 10) {
			return "0" + day;
		} else {
			return String.valueOf(day);
		}
	}

	/**
	 * 获取当月
	 */
	public static String getCurMonth() {
		now.setToNow();
		// Time.month runs 0 to 11, so month index 8 becomes 9 and is returned as "09".
		int month = now.month + 1;
		if ((now.month + 1) < 10) {
			return "0" + month;
		} else {
			return String.valueOf(month);
		}
	}

	/**
	 * 获取当年
	 */
	public static String getCurYear() {
		now.setToNow();
		return String.valueOf(now.year);
	}
	
	/**
	 * 获取当前日
	 * @return 当前日
	 */
	public static int getIntCurDay() {
		now.setToNow();
		return  now.monthDay;
	}

	/**
	 * 获取当月
	 */
	public static int getIntCurMonth() {
		now.setToNow();
		int month = now.month + 1;
		return now.month+1;
	}
	
	/**
	 * 获取当年
	 */
	public static int getIntCurYear() {
		now.setToNow();
		return now.year;
	}

	
	/**
	 * Reads the year through Calendar in the default time zone rather than through the shared
	 * Time.
	 */
	public static int getCurYear2() {
		Calendar cal = Calendar.getInstance();//获取当前日期 
		return cal.get(Calendar.YEAR);
	}

	/**
	 * 判断当前时间是否在指定的时间内
	 * @param startTime 
	 * @param endTime
	 * @return
	 */
	public static boolean checkWorkTime(String startTime ,String endTime){
		try {
			// Today's date in date_format plus a space, so a startTime such as "08:30" completes a
			// string matching date_time_without_sec_format.
			String dateStr= getdateNow()+" ";
			Date starttime =parse(dateStr+startTime.trim(), date_time_without_sec_format);
			Date endtime = parse(dateStr+endTime.trim(), date_time_without_sec_format);
			// Both bounds are exclusive. If either string fails to parse, parse returns null, the
			// call on it throws, and the catch below returns false.
			if(starttime.before(new Date())&& endtime.after(new Date()))
			{
				return true;
			}
			else{
				return false;
			}
		} catch (Exception e) {
			return false;
		}
	}
	
	
	public static String dateFormatChange(String date,String srcFormat,String destFormat){
		// Empty input yields "", while a ParseException falls through to the null return at the
		// end.
		if(StringUtils.isEmpty(date))
			return "";
		Date temp;
		try {
			temp = new SimpleDateFormat(srcFormat)
					.parse(date);
			return new SimpleDateFormat(destFormat)
					.format(temp);
		} catch (ParseException e) {
			e.printStackTrace();
		}
		
		return null;
	}
	
	public static String checkPreMonth(int month){
		// Only subtracts one and pads, e.g. 10 gives "09".
		int preMonth=month-1;
		if (preMonth < 10) {
			return "0" + preMonth;
		} else {
			return String.valueOf(preMonth);
		}
	}
	public static String checkNextMonth(int month){
		// Only adds one and pads, e.g. 8 gives "09".
		int nextMonth=month+1;
		
		if (nextMonth < 10) {
			return "0" + nextMonth;
		} else {
			return String.valueOf(nextMonth);
		}
	}
	
	public static String checkMonth(int month){
		if (month < 10) {
			return "0" + month;
		} else {
			return String.valueOf(month);
		}
	}

	
	/**
	 * 
	 *@Description: 数字不足两位时前面补0
	 *@Param @param day 数字
	 *@Return String 返回类型
	 */
	public static String getDate(int day){
		// Pads Calendar fields to two digits for getNextMonth and getNextDate, e.g. 3 gives "03".
		if(day>=10)
			return String.valueOf(day);
		else{
			return "0"+String.valueOf(day);
		}
	}
	public static String[] getNextMonth(String year,String month,int increteMonth)
	{       
	   //当前时间加上increment得到下个月的日期对象
	   Calendar cal =Calendar.getInstance(); 
	   cal.set(Calendar.YEAR, Integer.valueOf(year));
	   // A default Calendar is lenient, so a month index past 11 rolls into the next year: month
	   // "11" with increteMonth 3 sets index 13, which reads back as the following year with month
	   // "02".
	   cal. set(Calendar.MONTH, Integer.valueOf(month)+increteMonth -1);
	   return new String[]{String.valueOf(cal.get(Calendar.YEAR)),getDate(cal.get(Calendar.MONTH)+1)};
	}
	
	public static String[] getNextDate(String year,String month,String day,int increseDay)
	{       
	   //指定日期加上increseDay得到之后的日期
	   Calendar cal =Calendar.getInstance(); 
	   cal.set(Calendar.YEAR, Integer.valueOf(year));
	   cal. set(Calendar.MONTH, Integer.valueOf(month) -1);
	   // Day overflow is normalised by the lenient Calendar: month "01", day "30" and increseDay 5
	   // set day 35 of January, which reads back as month "02", day "04".
	   cal.set(Calendar.DATE, Integer.valueOf(day)+increseDay);
	   return new String[]{String.valueOf(cal.get(Calendar.YEAR)),getDate(cal.get(Calendar.MONTH)+1),getDate(cal.get(Calendar.DATE))};
	} 
	
	/**
	 * 在指定日期上增加天数，并按指定格式返回
	 */
	public static String getDateAddDays(Date date, int days, String format){
		Calendar cal = Calendar.getInstance();
		cal.setTime(date);
		// Setting DATE past the month's end, or below 1 for negative days, rolls the month and
		// year: day 28 plus 5 in a 30-day month gives day 3 of the next month.
		cal.set(Calendar.DATE, cal.get(Calendar.DATE) + days);
		return new SimpleDateFormat(format).format(cal.getTime());
	}

	public static String getSpecifiedDayBefore(String strDate){
		Calendar c = Calendar.getInstance(); 
		// Parses with date_format through dateParse, so a null strDate yields the day before
		// today.
		c.setTime(dateParse(strDate)); 
		int day=c.get(Calendar.DATE); 
		c.set(Calendar.DATE,day-1); 
		return new SimpleDateFormat(date_format).format(c.getTime()); 
	} 
	public static Date getSummationDate(String date,long date2){
		Date c=datetimeParse(date);
		// date2 is a millisecond offset added to the parsed instant.
		long  i=c.getTime()+date2;
		c=new Date(i);
		return c;
	}

	public static Date getSummationDate(Date date,long date2){
		long  i=date.getTime()+date2;
		return new Date(i);
	}
	
	/**
	 * 两个日期之间相差的天数
	 * @param begDate
	 * @param endDate
	 * @return
	 */
	public static int getDateDays(String begDate,String endDate){
		// Keeps only the text before the first space, so strings that carry a time part still
		// parse with the date-only pattern.
		String[] begs=begDate.split(" ");
		begDate=begs[0];
		String[] ends=endDate.split(" ");
		endDate=ends[0];
		int days=0;
		DateFormat df = new SimpleDateFormat("yyyy年MM月dd日");
		
		try {
			Date  beg=df.parse(begDate);
			Date  end=df.parse(endDate);
			// Subtracts end from beg, so the result is positive when begDate is later: three days
			// later gives 3, three days earlier gives -3. Integer division truncates toward zero,
			// and a parse failure leaves days at 0.
			long between=(beg.getTime()-end.getTime())/1000;//除以1000是为了转换成秒
		 days=(int)(between/60/60/24);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return days;
		
	} 

	/**
	 * 
	 *@Title:DateTool.java
	 *@Description:  判断指定日期是否为今天
	 *@Return boolean
	 *@param strDate
	 *@return
	 */
	public static boolean vaildteCurrDate(String strDate) {
		try {
			SimpleDateFormat sdf = new SimpleDateFormat(DateTool.date_format);
			// Parsing and then reformatting normalises the input, so text with a one-digit month
			// or day still equals getdateNow's two-digit form. Any exception returns false.
			String date2 = sdf.format(sdf.parse(strDate).getTime());  
			if (DateTool.getdateNow().equals(date2)) {
				return true;
			}
		} catch (Exception e) {
		}
		
		return false;
	}

	/**
	 * 校验时间段
	 * @param date
	 * @param startDate
	 * @param endDate
	 * @return
	 */
	public static boolean validateDateTime(Date date, String startDate,String endDate) {
		try {
			// Null or empty bounds become the current time. A bound that doesn't parse becomes
			// null, and using it throws, which ends in false. Both bounds are exclusive.
			Date beginDate = DateTool.datetimeParse(startDate);
			Date lastDate = DateTool.datetimeParse(endDate);
				if (beginDate.before(date)&&lastDate.after(date)) {
					return true;
				}
			
		} catch (Exception e) {
		}
		return false;
	}   
	
	/**
	 * 获取给定时间日期的年月日
	 * @param day
	 * @param key
	 * @return
	 */
	public static int getYearOrMonthOrDay(Date day,int key){
		Calendar   a=Calendar.getInstance();   
		a.setTime(day);
		// Keys 1, 2 and 5 equal Calendar.YEAR, MONTH and DATE, so callers may pass those
		// constants. The month comes back as 1 to 12, and any other key gives -1.
		switch (key) {
		case 1:
			return a.get(Calendar.YEAR);
		case 2:
			return a.get(Calendar.MONTH)+1;
		case 5:
			return a.get(Calendar.DATE);
			
		default:
			break;
		}
		return -1;
	}
	
	/**
	 * 判断是否为同一天
	 * @param oldD
	 * @param newD
	 * @return
	 */
	public static boolean isSameDay(Date oldD,Date newD){
		  Calendar   a=Calendar.getInstance();   
		  a.setTime(oldD);
		  Calendar  b=Calendar.getInstance();   
		  b.setTime(newD);
		  // Compares calendar fields in the default time zone, so two instants hours apart on the
		  // same local day count as the same day.
		  boolean isYear=a.get(Calendar.YEAR)==b.get(Calendar.YEAR);
		  boolean isMONTH=a.get(Calendar.MONTH)==b.get(Calendar.MONTH);
		  boolean isDATE=a.get(Calendar.DATE)==b.get(Calendar.DATE);
		  return isYear&&isMONTH&&isDATE;
			 
	}
	/**
	 * 判断是否为同一天
	 * @param oldD
	 * @param newDate
	 * @return
	 */
	public static boolean isSameDay(Date oldD,String newDate){
		  Calendar   a=Calendar.getInstance();   
		  a.setTime(oldD);
		  Calendar  b=Calendar.getInstance();   
		  // The string goes through dateParse, so null compares against today and the text must
		  // follow date_format.
		  b.setTime(DateTool.dateParse(newDate));
		  boolean isYear=a.get(Calendar.YEAR)==b.get(Calendar.YEAR);
		  boolean isMONTH=a.get(Calendar.MONTH)==b.get(Calendar.MONTH);
		  boolean isDATE=a.get(Calendar.DATE)==b.get(Calendar.DATE);
		  return isYear&&isMONTH&&isDATE;
	}
	/**
	 * 往前推7天
	 * @param day
	 * 	
	 * @return
	 */
	public static Date reduceSevenDate(Date day){
		if (day==null) {
			return null;
		}
		Calendar now =Calendar.getInstance();   
		now.setTime(day);
		now.add(Calendar.YEAR, 0);
		// add normalises across month boundaries: the 3rd minus 7 days lands on the 27th of a
		// preceding 31-day month.
		now.add(Calendar.DATE, -7);//整数往后推,负数往前移动 
		day=now.getTime();  
		return day;
	}
	/**
	 * 往前推2天
	 * @param day	
	 * @return
	 */
	public static Date reduceTwoDate(Date day){
		if (day==null) {
			return null;
		}
		Calendar now =Calendar.getInstance();   
		now.setTime(day);
		now.add(Calendar.YEAR, 0);
		// Same as reduceSevenDate with a two-day step; null stays null.
		now.add(Calendar.DATE, -2);//整数往后推,负数往前移动 
		day=now.getTime();  
		return day;
	}
	/**
     * 将字符型日期转换为长整型 
     *
     * @param strDate 日期格式字符型 
     * @param format  日期格式 
     * @return 
     */ 
      public static long strDateToLong(String strDate, String format) { 
          SimpleDateFormat formatter = new SimpleDateFormat(format); 
          Date date = null; 
          try { 
              date = formatter.parse(strDate); 
          }catch(ParseException e) 
          { 
              e.printStackTrace(); 
              // A parse failure returns 0L, the same value as the epoch instant.
              return 0L; 
          } 
          return date.getTime(); 
      } 
}
