package com.bellanix.agentliveapp.utils;

/**
 * 时间转换工具类
 *
 */

public class TimeUtils {

    public static String getTimeFromMS(long time){
        return getTimeFromMS(time,":");
    }

    /**
     * Formats a millisecond duration as minutes, the separator, then seconds, each padded to two digits.
     * For example, 125000 gives "02:05". Minutes are not wrapped into hours, so 3600000 gives
     * "60:00".
     */
    public static String getTimeFromMS(long time,String separator){
        String minString = "00";
        // The int cast truncates toward zero. Negative input gives values such as "0-1" rather
        // than padded digits.
        int min = (int) (time/1000/60);

        if (min != 0){
            if (min < 10){
                minString = "0"+min;
            }else {
                minString = String.valueOf(min);
            }
        }
        int sec = (int) (time/1000%60);
        String secString;
        if (sec < 10){
            secString = "0"+sec;
        }else {
            secString = String.valueOf(sec);
        }
        return minString+separator+secString;
    }
}
