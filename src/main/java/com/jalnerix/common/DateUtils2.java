/*
 * Static helpers that format epoch milliseconds as date or date-time text and compare two Dates by
 * calendar day, all in the default time zone.
 */
package com.jalnerix.common;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public final class DateUtils2
{
	/* format with date->string. */
	public static String formatDateTime(long dateLong)
	{
	  SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
	  Date date = new Date(dateLong);
	  return sdf.format(date);
	}
	
	/* format with date->string.  */
	public static String formatDate(long dateLong) 
	{
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
	    Date date = new Date(dateLong);
	    return sdf.format(date);
	 }
	
	/* date between -- return days */
	public static int daysBetween(Date smdate,Date bdate)    
	{    
	     int betweenDays=0;    
	     SimpleDateFormat sdf=new SimpleDateFormat("yyyy-MM-dd");
	     // Any formatting or parsing exception returns 0, the same result as two dates on the same
	     // day.
	     try{
	    	 //convert date --> string --> date, dropping the time of day.
		     String smdate2 = sdf.format(smdate);
		     smdate = sdf.parse(smdate2);    
		     String bdate2 = sdf.format(bdate);    
		     bdate = sdf.parse(bdate2);
	     }catch(Exception e){ return 0; }
	     
		 //time in milliseconds.
	     long time1 = smdate.getTime();    
	     long time2 = bdate.getTime(); 
	     // The difference is smdate minus bdate, so the result is negative when smdate is earlier;
	     // for example, smdate three days after bdate gives 3.
	     float betweenDaysF = (time1-time2) / ((float)3600 * 24 * 1000);    
	     // Rounding turns a 23- or 25-hour gap across a daylight-saving change into one whole day,
	     // since 23/24 and 25/24 both round to 1.
	     betweenDays = Math.round(betweenDaysF);
	     return betweenDays;    
	}      
	
	public static boolean isSameDay(Date d,Date d1)
	{
		try {
		
		//判断两个日期是否为同一天
			Calendar c = Calendar.getInstance();
			c.setTime(d);
			Calendar c1 = Calendar.getInstance();
			c1.setTime(d1);
			// Year, month and day of month are compared in that order, returning false at the
			// first mismatch.
			boolean isYearEqual = c.get(Calendar.YEAR) == c1.get(Calendar.YEAR);
			boolean isMonthEqual;
			//月份相等
			if(isYearEqual) {
				isMonthEqual = c.get(Calendar.MONTH) == c1.get(Calendar.MONTH);
			}else {
				return false;
			}
			if(isMonthEqual) {
				return  c.get(Calendar.DAY_OF_MONTH) == c1.get(Calendar.DAY_OF_MONTH);
			}else {
				return false;
			}
		
		}catch(Exception e) {
			return true;
		}
	}
}
