package com.fennevex.base.utils;

/**
 * Percent text for the maintenance screens.
 */
public class CalculateUtils {

    /**
     * value/total as a whole percent rounded down, with a trailing "%": 899 of 9000 gives "9%",
     * 9000 of 9000 gives "100%". Callers strip the "%" and parse the rest as a float, so the
     * number is always plain ASCII digits. A total of 0 gives "0%".
     */
    public static String getPercent(int value, int total) {
        if (total == 0) {
            return "0%";
        }
        long percent = (long) Math.floor(value * 100.0 / total);
        return percent + "%";
    }
}
