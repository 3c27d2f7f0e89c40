/*
 * Static helpers that format the current time, convert between date strings and millisecond or
 * second timestamps, and work out day, month and year differences. Each formatter or Calendar is
 * created inside the call that uses it, so no state is shared between calls. Unless a zone is set,
 * and only getTwoDay sets one (UTC), they use the device's default time zone and locale. getOlde
 * takes its day count from getTwoDay, and gettimes chains getTimelong and convertTotime to split a
 * span into thirds. Parse failures are handled method by method, giving -1, 0, null, "" or "0".
 */
package com.lannoria.fitsleep_nurse_gold.utils;

import android.annotation.SuppressLint;
import android.text.TextUtils;
import android.util.Log;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;

public class TimeUtils {
    /**
     * 获取当前年-月-日 时：分：秒
     * @return
     */
    @SuppressLint("SimpleDateFormat")
    public static String getFullTime(){
        Date now = new Date();
        SimpleDateFormat sdf = new SimpleDateFormat( "yyyy-MM-dd HH:mm:ss" );
        return sdf.format(now);
    }
    /**
     * Expects a four-character year, one separator character, then the month ending at 月 and the
     * day ending at 日; month 5 and day 7 come out as yyyy-05-07. Without 月 or 日, indexOf returns
     * -1 and substring throws, and non-numeric parts make Integer.valueOf throw
     * NumberFormatException.
     */
    public static String formatTime(String time){
        StringBuffer sb=new StringBuffer();
        String year=time.substring(0,4);
        int index_month = time.indexOf("月");
        int index_day = time.indexOf("日");
        String month=time.substring(5, index_month);
        String day=time.substring(index_month + 1, index_day);
        int month_num = Integer.valueOf(month);
        int day_num = Integer.valueOf(day);
        if(month_num>9){
            month=""+month_num;
        }else{
            month="0"+month_num;
        }
        if(day_num>9){
            day=""+day_num;
        }else{
            day="0"+day_num;
        }
        sb.append(year).append("-").append(month).append("-").append(day);
        return sb.toString();
    }

    /**
     * 获取当前年、月、日、时、分
     * @param type 1 年;2 月;3 日;4 时;5 分
     * @return
     */
    @SuppressLint("SimpleDateFormat")
    public static int getNowTime(int type){
        SimpleDateFormat dateformat = null;
        // Each type picks the pattern for one field and the result is that field parsed as an int,
        // so the month is 1 to 12 rather than Calendar's 0-based value, and hours run 0 to 23.
        switch ( type ) {
            case 1:
                dateformat = new SimpleDateFormat("yyyy");
                break;
            case 2:
                dateformat = new SimpleDateFormat("MM");
                break;
            case 3:
                dateformat = new SimpleDateFormat("dd");
                break;
            case 4:
                dateformat = new SimpleDateFormat("HH");
                break;
            case 5:
                dateformat = new SimpleDateFormat("mm");
                break;

            default:
                break;
        }
        return Integer.parseInt( dateformat.format(new Date(System.currentTimeMillis())));
    }

    /***
     * 作用 返回字符类型时间
     */
    public static String getStringDate() {
        Date currentTime = new Date();
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
        return formatter.format(currentTime);
    }


    /**
     * *比较时间
     * @param date1
     * @param date2
     * @return
     */
    public static boolean checkDay( long date1,long date2 ) {
        Calendar c1 = Calendar.getInstance();
        Calendar c2 = Calendar.getInstance();
        c1.setTimeInMillis(date1);
        c2.setTimeInMillis(date2);
        // Only month and day of month are compared, in the default time zone; the year is ignored,
        // so two instants on the same date a year apart still return true.
        if(c1.get(Calendar.MONTH) == c2.get(Calendar.MONTH) && c1.get(Calendar.DAY_OF_MONTH)== c2.get(Calendar.DAY_OF_MONTH)){
            return true;
        }
        return false;
    }
    /** 日期字符串转换成以秒为单位的时间戳字符串
     */
    public static String getlongTime(String time1){
        // Parses a yyyy-MM-dd string as local midnight; on a ParseException the stack trace is
        // printed and null is returned.
        SimpleDateFormat s=new SimpleDateFormat("yyyy-MM-dd");
        long second=0;
        String datesecond = null;
        try {
            Date d = s.parse(time1);
            second=d.getTime();
            datesecond=s.format(d);
            String date = String.valueOf(second);
            // Cutting the last three characters of the millisecond string turns milliseconds into
            // seconds, so "86400000" becomes "86400".
            datesecond=date.substring(0, date.length()-3);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return datesecond;
    }
    /**
     * 时间字符串转换成毫秒数
     * @param sDate
     * @return 解析失败返回-1
     */
    public static long string2Milliseconds(String sDate) {
        try{
            // Needs a full "yyyy-MM-dd HH:mm:ss" string, read in the default time zone.
            SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            return format.parse(sDate).getTime();
        }catch (ParseException e){
            e.printStackTrace();
            return -1;
        }
    }
    /**
     * 判断时间是否为上下午
     * @param time
     */
    public static int checkMorning(long time){
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(time);
        // Gives Calendar.AM (0) for local hours 0 to 11 and Calendar.PM (1) for 12 to 23.
        return calendar.get(Calendar.AM_PM);
    }
    /**
     * Reads time as yyyy-MM-dd and returns the elapsed years, months and days since it under
     * "year", "month" and "day", and the months and days until its month and day next come round
     * under "month2" and "day2". Under "days" it puts today's month-day minus the date's
     * month-day, in days. Any exception, a parse failure included, is logged and null is returned.
     */
    @SuppressLint("SimpleDateFormat")
    public static Map<String, Integer> getOlde( String time ) {
        Map<String, Integer> map = null;
        try {
            map = new HashMap<String, Integer>();
            SimpleDateFormat s = new SimpleDateFormat("yyyy-MM-dd");
            Calendar now = Calendar.getInstance();
            // Calendar.MONTH is 0-based, hence the +1 when building the M-d strings that getTwoDay
            // parses.
            String date1 = now.get(Calendar.MONTH) + 1 + "-" + now.get(Calendar.DATE);
            Calendar c = Calendar.getInstance();
            c.setTime( s.parse(time) );
            String date2 = c.get(Calendar.MONTH) + 1 + "-" + c.get(Calendar.DATE);
            int a = now.get(Calendar.DAY_OF_MONTH) - c.get(Calendar.DAY_OF_MONTH);
            int b = now.get(Calendar.MONTH) - c.get(Calendar.MONTH);
            int age = now.get(Calendar.YEAR)- c.get(Calendar.YEAR);
            // The date's month is still ahead this year, so this counts months and days until it,
            // borrowing a month when its day is earlier than today's; today in month 2 on day 10
            // and the date in month 4 on day 20 (0-based) give month2 2 and day2 10.
            if (c.get(Calendar.MONTH)> now.get(Calendar.MONTH)) {
                int day = c.get(Calendar.DAY_OF_MONTH)-now.get(Calendar.DAY_OF_MONTH);
                Log.i("info1", day + "");
                int month =c.get(Calendar.MONTH)-now.get(Calendar.MONTH);
                Log.i("info1", month + "");
                if (day < 0) {
                    month = month-1;
                    Log.i("info1", month + "------");
                    // now is stepped back one month so getActualMaximum returns that month's
                    // length; now stays shifted for every later step.
                    now.add(Calendar.MONTH,-1);
                    day = day+ now.getActualMaximum(Calendar.DAY_OF_MONTH);
                    Log.i("info1", day + "over");
                }
                map.put("day2",day);
                map.put("month2",month);
            } else if (c.get(Calendar.MONTH) == now.get(Calendar.MONTH)) {
                int g1 = c.get(Calendar.DAY_OF_MONTH) - now.get(Calendar.DAY_OF_MONTH);
                System.out.println("====1======:" + g1);
                int g2 = c.get(Calendar.MONTH) - now.get(Calendar.MONTH);
                System.out.println("====2======:" + g2);
                if (g1 < 0) {
                    g2 = g2 - 1;
                    System.out.println("====3======:" + g2);
                    now.add(Calendar.MONTH, -1);
                    g1 = g1 + now.getActualMaximum(Calendar.DAY_OF_MONTH);
                    System.out.println("====4======:" + g1);
                }
                // In this branch g2 is 0 or, after a borrow, -1, which wraps to 11, meaning the
                // day already passed this month.
                if (g2 < 0) {
                    g2 += 12;
                    g2 = g2 % 12;
                }
                map.put("day2", g1);
                map.put("month2", g2);
            }
            else if(c.get(Calendar.MONTH) < now.get(Calendar.MONTH)){
                int g1 = c.get(Calendar.DAY_OF_MONTH) - now.get(Calendar.DAY_OF_MONTH);
                int g2 = c.get(Calendar.MONTH) - now.get(Calendar.MONTH);
                if (g1 < 0) {
                    g2 = g2 - 1;
                    now.add(Calendar.MONTH, -1);
                    g1 = g1 + now.getActualMaximum(Calendar.DAY_OF_MONTH);
                }
                if (g2 < 0) {
                    g2 += 12;
                    g2 = g2 % 12;
                }
                map.put("day2", g1);
                map.put("month2", g2);
            }
            // If today's day of month is below the date's, one month is borrowed and the length of
            // the month now points to is added; a = -10 with a 30-day month gives 20.
            if (a < 0) {
                b = b - 1;
                now.add(Calendar.MONTH, -1);
                a = a + now.getActualMaximum(Calendar.DAY_OF_MONTH);
            }
            // A negative month count means this year's anniversary is not yet reached, so one year
            // is taken off age.
            if (b < 0) {
                b += 12;
                b = b % 12;
                age = age - 1;
            }

            map.put("year", age);
            map.put("month", b);
            map.put("day", a);
            // getTwoDay returns "" on failure; parseInt then throws into the catch below, which
            // returns null.
            map.put("days", Integer.parseInt(getTwoDay(date1,date2)));
        } catch (Exception e) {
            Log.e("", "+++++++++++++++++++++++++++++++" + e.getMessage());
            return null;
        }
        return map;
    }

    public static String convertionTime(long timestamp, String format){
        SimpleDateFormat sdf = new SimpleDateFormat(format);
        // timestamp is in milliseconds; SimpleDateFormat.format accepts a Number and treats it as
        // epoch milliseconds in the default zone and locale.
        return sdf.format(timestamp);
    }

    /**
     * Both strings are parsed as MM-dd in the non-leap year 1970, in UTC so that no daylight saving
     * change lies between them, so the result is whole days of sj1 minus sj2. For example "3-10"
     * and "5-20" give "-71". Returns "" if either fails to parse.
     */
    @SuppressLint("SimpleDateFormat")
    public static String getTwoDay(String sj1, String sj2) {
        SimpleDateFormat myFormatter = new SimpleDateFormat("MM-dd");
        myFormatter.setTimeZone(TimeZone.getTimeZone("UTC"));
        long day;
        try {
            Date date = myFormatter.parse(sj1);
            Date mydate = myFormatter.parse(sj2);
            day = (date.getTime() - mydate.getTime()) / (24 * 60 * 60 * 1000);
        } catch (Exception e) {
            return "";
        }
        return day + "";
    }

    /**
     * Returns the whole years from a yyyy-MM-dd date to today as a string, counting both end days:
     * "0" for an empty string or a future date, and "0" after printing the stack trace when
     * parsing fails.
     */
    public static final String calculateDatePoor(String time) {
        String day = "0";
        try {
            if (TextUtils.isEmpty(time)) {
                return day;
            }
            long days_ = 0;
            SimpleDateFormat simpleDateFormat = new SimpleDateFormat(
                    "yyyy-MM-dd");
            Date date = simpleDateFormat.parse(time);
            // Formatting today and parsing it back drops the time of day, so both values are local
            // midnights.
            Date nowDate = simpleDateFormat.parse(simpleDateFormat
                    .format(new Date()));
            if (date.getTime() > nowDate.getTime()) {
                return "0";
            }
            // The +1 counts today as well, so dates 730 days apart give 731, which is 2.0027
            // years, formats as 2.00 and returns 2.
            days_ = (nowDate.getTime() - date.getTime()) / (24 * 60 * 60 * 1000) + 1;
            // US symbols keep the decimal point that new Double reads, whatever the device locale.
            DecimalFormat df2 = new DecimalFormat("0.00", DecimalFormatSymbols.getInstance(Locale.US));
            String aJ = df2.format(Float.valueOf(days_) / Float.valueOf(365));
            if (TextUtils.isEmpty(aJ)) {
                return "0";
            } else {
                // Rounding to two decimals comes before the truncation here, so a count of 364
                // days gives 0.9973, formats as 1.00 and yields 1, while 363 gives 0.99 and yields
                // 0.
                return String.valueOf(new Double(aJ).intValue());
            }
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return day;
    }
    /**
     * 日期变成长整数
     * @param time
     * @return
     */
    public static long getTimelong(String time){
        // Returns epoch seconds for a full yyyy-MM-dd HH:mm:ss string in the default zone, or 0
        // after printing the stack trace when parsing fails.
        long second=0;
        SimpleDateFormat sdr=new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        try {
            Date date=sdr.parse(time);
            second=date.getTime()/1000;

        } catch (ParseException e) {
            e.printStackTrace();
        }
        return second;
    }
    /**
     * 根据时间戳获取时间
     * @param timeStamp
     * @return
     */
    public static String convertTotime(long timeStamp){

        // timeStamp is in seconds and is scaled to milliseconds; the output uses the pattern
        // getTimelong parses, so getTimelong can read it back.
        Date date = new Date( timeStamp*1000 );
        SimpleDateFormat sdf = null;
        String time = "";
        try {
            sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            time = sdf.format(date);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return time;
    }

    /********返回开始时间和结束时间之间相隔3份的时间，返回值长度为4*************/
    public static String[] gettimes(String starttime,String stoptime){
        // Both arguments must be full yyyy-MM-dd HH:mm:ss strings, because characters 11 to 15 are
        // cut out as HH:mm; the step is a third of the span in whole seconds, so 01:00:00 to
        // 07:00:00 gives 01:00, 03:00, 05:00, 07:00.
        long start=getTimelong(starttime);
        long stop=getTimelong(stoptime);
        long a=(stop-start)/3;
        String[] times=new String[4];
        times[0]=starttime.substring(11, 16);
        times[1]=convertTotime(start+a).substring(11, 16);
        times[2]=convertTotime(start+a*2).substring(11, 16);
        times[3]=stoptime.substring(11, 16);
        return times;
    }
}
