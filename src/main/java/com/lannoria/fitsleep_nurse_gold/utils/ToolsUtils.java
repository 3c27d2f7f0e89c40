/*
 * Groups unrelated static helpers for the app's screens and server replies: translucent system
 * bars, random six-digit codes, splitting a sleep span into four clock times, and mapping the
 * locale to a language tag. It also reads the app's version name, pulls fields out of a JSON
 * reply, maps device status strings to string resources, and appends lines to a log file on
 * external storage. No state is kept between calls. The only internal chains are getRandomNum
 * using getRandom and getTime using getStringTime.
 */
package com.lannoria.fitsleep_nurse_gold.utils;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Environment;
import android.util.Log;
import android.view.Window;
import android.view.WindowManager;

import com.lannoria.fitsleep_nurse_gold.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStreamWriter;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.Random;

import org.json.JSONException;
import org.json.JSONObject;

public class ToolsUtils {

    /**
     * Below KitKat nothing changes; from KitKat on, the status bar is made translucent, and then
     * setTranslucentNavigation sets the status flag again along with the navigation flag.
     */
    public static void setWindowDisplay(Activity mActivity) {
        // 实现状态栏透明
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            Window window = mActivity.getWindow();

            // 状态栏透明
            setTranslucentStatus(window, true);

            setTranslucentNavigation(window);
        }
    }

    // 设置状态栏是否透明
    @TargetApi(Build.VERSION_CODES.KITKAT)
    private static void setTranslucentStatus(Window window, boolean on) {
        // Reads the current attributes, sets or clears only the translucent-status bit, and writes
        // them back so other flags are kept.
        WindowManager.LayoutParams winParams = window.getAttributes();

        final int bits = WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
        if (on) {
            winParams.flags |= bits;
        } else {
            winParams.flags &= ~bits;
        }
        window.setAttributes(winParams);
    }

    public static void setTranslucentNavigation(Window window) {
        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            // setFlags with the same value and mask turns each flag on without touching any other
            // flag.
            window.setFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS,
                    WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.setFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION,
                    WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
        }
    }


    public static int getRandom(int min, int max) {
        Random rand = new Random();
        // nextInt(max) gives 0 to max-1, the modulo folds that into 0 to max-min, and min shifts
        // it up; for 1 and 999999 the modulo never changes the value, so results run 1 to 999999.
        // nextInt throws IllegalArgumentException unless max is positive.
        return rand.nextInt(max) % (max - min + 1) + min;
    }

    public static String getRandomNum() {
        String random = String.valueOf(getRandom(1, 999999));
        // Left-pads with zeros to exactly six digits, so 42 becomes "000042"; a six-digit value is
        // returned unchanged.
        if (random.length() == 1) {
            random = "00000" + random;
        } else if (random.length() == 2) {
            random = "0000" + random;
        } else if (random.length() == 3) {
            random = "000" + random;
        } else if (random.length() == 4) {
            random = "00" + random;
        } else if (random.length() == 5) {
            random = "0" + random;
        }
        return random;
    }

    /**
     * Both arguments are "HH:mm". A getup time before bedtime falls on the next day. The result is
     * bedtime, the points one and two thirds of the way, then getup time. For example 01:00 and
     * 07:00 give 01:00, 03:00, 05:00, 07:00, and 23:00 and 07:00 give 23:00, 01:40, 04:20, 07:00.
     */
    public static String[] getTime(String getUpTime, String goToBedTime) {
        String[] array = new String[4];
        String[] getUp = getUpTime.split(":");
        String[] toBed = goToBedTime.split(":");
        int getUpMM = Integer.parseInt(getUp[0]) * 60 + Integer.parseInt(getUp[1]);
        int toBedMM = Integer.parseInt(toBed[0]) * 60 + Integer.parseInt(toBed[1]);
        array[0] = goToBedTime;
        // Adding a full day before the modulo makes a getup time earlier than bedtime wrap
        // forward. Equal times give 0, so all four entries are the same time. The division
        // truncates, so a 100-minute span steps by 33 minutes.
        int minutes = (getUpMM - toBedMM + 24 * 60) % (24 * 60) / 3;
        array[1] = getStringTime(toBedMM, minutes);
        array[2] = getStringTime(toBedMM, minutes * 2);
        array[3] = getUpTime;
        return array;
    }

    /**
     * Hours wrap at 24, so 1320 plus 150 minutes gives "00:30".
     */
    private static String getStringTime(int toBedMM, int minutes) {
        toBedMM = (toBedMM + minutes) % (24 * 60);
        int hour = toBedMM / 60;
        int minute = toBedMM % 60;
        String h = hour < 10 ? "0" + hour : hour + "";
        String m = minute < 10 ? "0" + minute : minute + "";
        return h + ":" + m;
    }


    public static boolean getLanguage(Context context) {
        String language = context.getResources().getConfiguration().locale.getLanguage();
        // Only the language code is checked, so "zh" returns true for every Chinese country and
        // script.
        if (language.endsWith("zh")) {
            return true;
        } else {
            return false;
        }
    }

    public static String getSysLanguage() {
        String local = Locale.getDefault().toString();
        // Locale.toString adds the script as _#Hans or _#Hant, so both plain and script forms are
        // matched; TW, HK and Hant all map to "zh-hans-cn", and any other locale, including plain
        // "zh", gets "en-US".
        if ("zh_CN".equals(local) || "zh_CN_#Hans".equals(local)) {
            return "zh-CN";
        } else if ("zh_TW".equals(local) || "zh_HK".equals(local) || "zh_CN_#Hant".equals(local)) {
            return "zh-hans-cn";
        } else {
            return "en-US";
        }
    }

    public static String getLanguages(Context context) {
        return context.getResources().getConfiguration().locale.getLanguage();
    }

    public static String getCountry(Context context) {
        return context.getResources().getConfiguration().locale.getCountry();
    }

    public static String getHeaderCountry(Context context) {
        // Maps by country code alone: CN to "zh-CN", TW or HK to "zh-hans-cn", and Japan, like
        // every other country, to "en-US".
        String country = context.getResources().getConfiguration().locale.getCountry();
        if (country.equals(Locale.CHINA.getCountry())) {
            return "zh-CN";
        } else if (country.equals(Locale.TAIWAN.getCountry()) || country.equals("HK")) {
            return "zh-hans-cn";
        } else if (country.equals(Locale.JAPAN.getCountry())) {
            return "en-US";
        } else {
            return "en-US";
        }
    }

    // 获取版本号
    public static String getVersion(Context context) {
        // 获取packagemanager的实例
        PackageManager packageManager = context.getPackageManager();
        // getPackageName()是当前应用的包名
        PackageInfo packInfo = null;
        try {
            // Flags 0 asks for basic package info, which includes versionName.
            packInfo = packageManager.getPackageInfo(context.getPackageName(),
                    0);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return packInfo.versionName;
    }

    /**
     * 解析通用json，获取返回码
     * @param json
     * @return
     */
    public static String getReturnCode(String json){
        String str = "";
        try{
            // Gives "" when json is not a JSON object or has no returnCode key, since both throw
            // JSONException; getString also turns a numeric code into its string form.
            JSONObject jsonObject = new JSONObject(json);
            str = jsonObject.getString("returnCode");
        } catch (JSONException e) {

        }
        return str;
    }

    /**
     * 解析通用json，获取返回信息
     * @param json
     * @return
     */
    public static String getMesssageBody(String json){
        String str = "";
        try{
            JSONObject jsonObject = new JSONObject(json);
            // The key is spelled "messsageBody" and must match the reply exactly; a missing key or
            // bad JSON gives "".
            str = jsonObject.getString("messsageBody");
        } catch (JSONException e) {

        }
        return str;
    }
    /**
     * 作用 返回字符类型时间
     */
    public static String getStringDateShort() {
        Date currentTime = new Date();
        // Year and two-digit month joined by a dot, in the default zone and locale.
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy.MM");
        return formatter.format(currentTime);
    }
    /**
     * 作用 返回字符类型时间
     */
    public static String getStringDateLong() {
        Date currentTime = new Date();
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
        return formatter.format(currentTime);
    }


    public static int conversionStatus(String status) {
        // 0 is returned for any status not listed, and a null status throws NullPointerException
        // from the string switch.
        int bedDes = 0;
        switch (status) {
            case "off":
                bedDes = R.string.off_line;
                break;
            case "normal":
                bedDes = R.string.on_bed;
                break;
            case "noman":
                bedDes = R.string.no_man;
                break;
            case "stopBreath":
                bedDes = R.string.stop_breathe;
                break;
            case "slowBreath":
                bedDes = R.string.breathe_slow;
                break;
            case "overBreath":
                bedDes = R.string.breathe_fast;
                break;
            case "exception":
                bedDes = R.string.all_alter;
                break;
            case "slowHeart":
                bedDes = R.string.heart_slow;
                break;
            case "slowSinusRhythm":
                bedDes = R.string.slow_sinus;
                break;
            case "overHeart":
                bedDes = R.string.heart_fast;
                break;
            case "bluetoothOff":
                bedDes = R.string.ble_off;
                break;
            default:
                break;
        }
        return bedDes;
    }

    /**
     * 存储数据到本地
     */
    public static void putTxt(String content) {

        //目录不存在则创建
        File dir = new File( Environment.getExternalStorageDirectory()+"/FitsleepCach" );
        // mkdir makes only this one folder under the external storage root; if it fails,
        // createNewFile below throws and the catch logs it.
        if (!dir.exists()) {
            dir.mkdir();
        }
        String filename = "commandLog.txt";

        File file = new File(dir,filename);
        try {
            if (!file.exists()) {
                file.createNewFile();
            }

            // Opened in append mode, so each call adds one line prefixed "json:". Write errors are
            // only logged, and the streams are closed either way.
            try (FileOutputStream fos = new FileOutputStream(file.getAbsolutePath(),true);
                 OutputStreamWriter osw = new OutputStreamWriter(fos, "utf-8")) {
                osw.write("json"+":");
                osw.write(content);
                osw.write("\n");
                osw.flush();
            }
        } catch (Exception e) {
            // Any exception ends here with a fixed log line, and the content is not written.
            Log.e("m", "file write error");
        }

    }
}
