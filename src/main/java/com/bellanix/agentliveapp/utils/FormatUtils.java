package com.bellanix.agentliveapp.utils;

public class FormatUtils {
    /** "13812345678" becomes "138****5678"; anything that is not an 11-digit number is returned as it is. */
    public static String hidePhoneCenter(String phone) {
        // Null stays null. Text with spaces or a prefix fails the match and is shown whole.
        if (phone == null || !phone.matches("\\d{11}")) return phone;
        return phone.substring(0, 3) + "****" + phone.substring(7);
    }
}
