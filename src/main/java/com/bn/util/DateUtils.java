/*
 * Static helpers that turn dates into strings and back with SimpleDateFormat, compare yyyy-MM-dd
 * dates and check yyyyMMdd strings. Every formatter is created inside the call that uses it, so
 * none is shared between threads, and all use the default time zone. Most formatting funnels into
 * getFormatDate, and formatDataStr chains StrtoDate into it.
 */
package com.bn.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;

public class DateUtils {
	
	//获取当前时间
	/** 获取当前时间的字符串
	 * @return yyyy-MM-dd 格式的字符串
	 */
	public static String getCurrentDate(){
		SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd");
		return simpleDateFormat.format(new Date());
	}
	//获取当前日期和时间
	public static String getCurrentDateStr(){
		SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		return simpleDateFormat.format(new Date());
	}
	//日期转 yyyy-MM-dd HH:mm:ss 格式的字符串
	public static String getDate(Date d){
		return getFormatDate(d,"yyyy-MM-dd HH:mm:ss");
	}
	/**
	 * Compact day key, e.g. 5 January 2016 gives "20160105".
	 */
	public static String getDayStr(Date d){
		return getFormatDate(d,"yyyyMMdd");
	}
	/**
	 * Pattern letters follow SimpleDateFormat; an invalid pattern throws IllegalArgumentException.
	 */
	public static String getFormatDate(Date d,String format){
		SimpleDateFormat simpleDateFormat = new SimpleDateFormat(format);
		return simpleDateFormat.format(d);
	}
	//获取前两天
	public static String getLastThreeDay(){
		// Calendar.add carries across month and year, so run on 2016-03-01 this gives "20160228".
		Calendar c=Calendar.getInstance();
		c.add(Calendar.DATE, -2);//减去两天
		return DateUtils.getDayStr(c.getTime());
	}
	//获取前一天
	public static String getLastOneDay(){
		Calendar c=Calendar.getInstance();
		c.add(Calendar.DATE, -1);//减去一天
		return DateUtils.getDayStr(c.getTime());
	}
	 
	
    /**
     * 描述：格式化日期时间,当天的日期格式为 HH:mm:ss,否则为 yyyy-MM-dd HH:mm:ss
     * @param date
     * @return String 
     */
    public static String getDate2(Date date)
    {
        String format1 = "yyyy-MM-dd HH:mm:ss";
        String format2 = "HH:mm:ss";
        // Year, month and day are compared with now in the default calendar, so a date today at
        // 09:05:00 gives "09:05:00" while the same time yesterday gets the full date in front.
        Calendar calendar1 = new GregorianCalendar();
        calendar1.setTime(date);
        Calendar calendar2 = new GregorianCalendar();
        calendar2.setTime(new Date());
        SimpleDateFormat sdf = null;
        if (calendar1.get(Calendar.YEAR) == calendar2.get(Calendar.YEAR)
        		&& calendar1.get(Calendar.MONTH) == calendar2.get(Calendar.MONTH)
        		&& calendar1.get(Calendar.DAY_OF_MONTH) == calendar2.get(Calendar.DAY_OF_MONTH)) 
        {
            sdf = new SimpleDateFormat(format2);
        }
        else
        {
            sdf = new SimpleDateFormat(format1);
        }
        return sdf.format(date);
    }
	//按给定格式解析的日期字符串转为yyyy-MM-dd
	public static String formatDataStr(String tstr, String format) {
		// On a parse failure the input string comes back unchanged; e.g. "20160105" with format
		// "yyyyMMdd" becomes "2016-01-05".
		try {
			Date d=StrtoDate(tstr,format);
			tstr = getFormatDate(d,"yyyy-MM-dd");
		} catch (ParseException e) {
			e.printStackTrace();
		}
		
		return tstr;
		
	}
	//字符串日期转日期
		public static Date StrtoDate(String str,String format) throws ParseException{
			// The formatter is lenient by default, so out-of-range fields roll over: "2016-02-30"
			// with "yyyy-MM-dd" parses as 1 March 2016.
			return new SimpleDateFormat(format).parse(str);
		}
	/**
	 * @param DATE1 第一个日期
	 * @param DATE2 第二个日期
	 * @return 0日期相等,-1 DATE1在前,1 DATE1在后
	 */
	public static int compare_date(String DATE1, String DATE2) {
		// A parse failure and two equal dates both return 0, so 0 alone does not prove equality;
		// compare_date("2016-01-06", "2016-01-05") returns 1.
		SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd");
		try {
		Date dt1 = df.parse(DATE1);
		Date dt2 = df.parse(DATE2);
		if (dt1.getTime() > dt2.getTime()) {
		System.out.println("dt1 在dt2前");
		return 1;

		} else if (dt1.getTime() < dt2.getTime()) {
		System.out.println("dt1在dt2后");
		return -1;
		} else {
		return 0;
		}
		} catch (Exception exception) {
		exception.printStackTrace();
		}
		return 0;
		}
	public static boolean isValidDate(String str) {  
	    boolean convertSuccess=true;  
	    // With strict parsing "20160229" passes, while "20150229" fails because 2015 has no 29
	    // February.
	    SimpleDateFormat format = new SimpleDateFormat("yyyyMMdd");  
	    try {  
	    	//设置lenient为false.   
	        //否则SimpleDateFormat会比较宽松地验证日期，比如2007/02/29会被接受，并转换成2007/03/01  
	        format.setLenient(false);  
	        // parse only needs a leading match, so the date must format back to the whole string.
	        convertSuccess = str.equals(format.format(format.parse(str)));
	    } catch (ParseException e) {  
	        //如果throw java.text.ParseException，就说明格式不对   
	        convertSuccess=false;  
	    }   
	    return convertSuccess;  
	} 
	/**
	 * Only 1 maps to true; 0, 2 and negative values all give false.
	 */
	public static boolean intToBool(int i){
		if (i==1)
			return true;
		else
			return false;
	}
}
