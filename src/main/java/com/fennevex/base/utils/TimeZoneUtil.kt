/*
 * Formats the device's current UTC offset as text like "GMT+08:00", then uses that text to shift
 * an "H:mm" time between the local zone and a fixed UTC+8 zone. getCurrentTimeZone passes the
 * default zone's offset at this instant, so daylight saving is included. createGmtOffsetString
 * turns that offset into padded hours and minutes, and transformToChinaTimeOrOpposite parses the
 * string back into hour and minute offsets.
 */
package com.fennevex.base.utils

import android.util.Log
import java.util.Calendar
import java.util.TimeZone

object TimeZoneUtil {

    /**
     * 获取当前时区
     */
    @JvmStatic
    fun getCurrentTimeZone(): String {
        return createGmtOffsetString(true, true, TimeZone.getDefault().getOffset(System.currentTimeMillis()))
    }

    fun createGmtOffsetString(includeGmt: Boolean, includeMinuteSeparator: Boolean, offsetMillis: Int): String {
        // Integer division drops leftover seconds; for example, -12600000 ms gives -210 minutes,
        // so sign '-', "03" and "30", which makes "GMT-03:30".
        val offsetMinutes = offsetMillis / 60000
        var sign = '+'
        var absoluteMinutes = offsetMinutes
        if (offsetMinutes < 0) {
            sign = '-'
            absoluteMinutes = -offsetMinutes
        }
        // A capacity of 9 fits "GMT+hh:mm" exactly; the builder grows if more is appended.
        val builder: StringBuilder = StringBuilder(9)
        if (includeGmt) {
            builder.append("GMT")
        }
        builder.append(sign)
        appendNumber(builder, 2, absoluteMinutes / 60)
        if (includeMinuteSeparator) {
            builder.append(':')
        }
        appendNumber(builder, 2, absoluteMinutes % 60)
        return builder.toString()
    }

    private fun appendNumber(builder: StringBuilder, count: Int, value: Int) {
        val string = value.toString()
        // Pads with zeros up to count digits; a value that is already longer gets no padding
        // because i starts at zero or below.
        var i = count - string.length
        while (i-- > 0) {
            builder.append('0')
        }
        builder.append(string)
    }

    /**
     * 中国时区转化（UTC+8）
     */
    @JvmStatic
    fun transformToChinaTimeOrOpposite(timeString: String, isToRobot: Boolean): Calendar {
        // Relies on getCurrentTimeZone passing true for both flags, so that removing "GMT" leaves
        // "+hh:mm" to split on ':'.
        val currentTimeZone = getCurrentTimeZone().replace("GMT", "")
        val robotTimeList = timeString.split(":")
        var robotTimeCalendar = Calendar.getInstance()
        // timeString needs at least "H:mm"; the date, seconds and milliseconds keep the current
        // moment's values.
        robotTimeCalendar.set(Calendar.HOUR_OF_DAY, robotTimeList[0].toInt())
        robotTimeCalendar.set(Calendar.MINUTE, robotTimeList[1].toInt())
        val timeZoneList = currentTimeZone.split(":")
        // For local "-03:30", offsetHour is 8 - (-3) = 11; for "+08:00", it is 0.
        var offsetHour = 8-timeZoneList[0].toInt()
        // the minute part carries the sign of the hour part
        val zoneMinutes = timeZoneList[1].toInt()
        // For "-03:30", offsetMinute is +30, so the total shift is 11h30m, which equals 8 -
        // (-3.5); for "+05:30", it is 3h - 30m = 2h30m.
        var offsetMinute = 0-(if (timeZoneList[0].startsWith("-")) -zoneMinutes else zoneMinutes)
        // true adds the shift (local to UTC+8) and false subtracts it; Calendar.add carries into
        // the date, so 22:00 at GMT-03:30 becomes 09:30 the next day.
        robotTimeCalendar.add(Calendar.MINUTE, if(isToRobot){offsetMinute}else{-offsetMinute})
        robotTimeCalendar.add(Calendar.HOUR_OF_DAY, if(isToRobot){offsetHour}else{-offsetHour})
        // The log uses the 12-hour HOUR field and an unpadded minute, while the returned Calendar
        // keeps the full time.
        Log.i("finalZoneTime", "${robotTimeCalendar.get(Calendar.HOUR)}:${robotTimeCalendar.get(Calendar.MINUTE)}")
        return robotTimeCalendar
    }


}
