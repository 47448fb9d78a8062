/*
 * Checks two rules behind the robot's settings screens with Robolectric, with no robot or cloud
 * involved. The first is the remaining-life figures the maintenance and part screens build from
 * one robot-model JSON set on the GlobalBean singleton. The second is the conversion of
 * do-not-disturb hours between the phone's zone and the robot's UTC+8, both as plain clock times
 * and through a frame packed and parsed with the app's own helpers. The zone cases change the
 * JVM-wide default zone, which the @After step restores.
 */
package com.fennevex.robot;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.graphics.Color;
import android.util.Base64;
import android.widget.TextView;

import com.fennevex.base.utils.DataTypeUtils;
import com.fennevex.base.utils.TimeZoneUtil;
import com.fennevex.robot.activity.FilterSetActivity;
import com.fennevex.robot.activity.HighPolymerSetActivity;
import com.fennevex.robot.activity.MaintenanceActivity;
import com.fennevex.robot.activity.RollBrushSetActivity;
import com.fennevex.robot.bean.GlobalBean;
import com.fennevex.robot.bean.LRobotModel;
import com.fennevex.robot.utils.LMapUtil;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Calendar;
import java.util.TimeZone;

/** The rules the settings screens rest on: a part's remaining life, and do-not-disturb hours between here and the robot. */
@RunWith(RobolectricTestRunner.class)
public class SettingsRulesTest {
    /**
     * Kept at construction so that the zone changed by the cases can be restored.
     */
    final TimeZone zone = TimeZone.getDefault();

    @After
    public void zoneBack() {
        TimeZone.setDefault(zone);
    }

    static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    /** Percent left rounded down, red below 10 %, hours (days) left; the parts' screens show the time used. */
    @Test
    public void remainingLife() {
        // 899 shows 9% in red while 900 shows 10% in the normal grey, so rounding down puts the
        // red boundary between the two. 17999 shows 99%, and 1440 shows 0% yet still one day left.
        GlobalBean.getInstance().setLRobotModel("{\"deviceMac\":\"M1\",\"filter\":899,\"edge_brush\":900,\"roll_brush\":17999,\"high_polymer\":1440}");
        Activity parts = Robolectric.buildActivity(MaintenanceActivity.class).setup().get();
        assertEquals("9%", text(parts, R.id.filterProgressTextView));
        assertEquals(Color.RED, ((TextView) parts.findViewById(R.id.filterProgressValueTextView)).getCurrentTextColor());
        assertEquals("10%", text(parts, R.id.edge_brushProgressTextView));
        assertEquals(parts.getColor(R.color.color999), ((TextView) parts.findViewById(R.id.edge_brushProgressValueTextView)).getCurrentTextColor());
        assertEquals("99%", text(parts, R.id.roll_brushProgressTextView));
        assertEquals("0%", text(parts, R.id.sterilizationProgressTextView));
        String replace = parts.getString(R.string.suggestion_need_to_replace);
        // Time left follows the replace prefix, in hours for the filter and roll brush and in days
        // for the sterilization part.
        assertEquals(replace + "15.0" + parts.getString(R.string.maintenance_surplus_hour), text(parts, R.id.filterProgressValueTextView));
        assertEquals(replace + "300.0" + parts.getString(R.string.maintenance_surplus_hour), text(parts, R.id.roll_brushProgressValueTextView));
        assertEquals(replace + "1.0" + parts.getString(R.string.maintenance_surplus_day), text(parts, R.id.sterilizationProgressValueTextView));

        // The part screens show time used next to the percent. The filter's 135.0 hours used plus
        // the 15.0 left above make 150, and its 9 matches the 9% above.
        Activity filter = Robolectric.buildActivity(FilterSetActivity.class).setup().get();
        assertEquals("135.0|9", text(filter, R.id.hour) + "|" + text(filter, R.id.per));
        Activity roll = Robolectric.buildActivity(RollBrushSetActivity.class).setup().get();
        assertEquals("0.0|99", text(roll, R.id.hour) + "|" + text(roll, R.id.per));
        Activity polymer = Robolectric.buildActivity(HighPolymerSetActivity.class).setup().get();
        assertEquals("364.0|0", text(polymer, R.id.hour) + "|" + text(polymer, R.id.per));
    }

    static String robotTime(String local, boolean toRobot) {
        // Only hour and minute are compared. A conversion that crosses midnight changes the date,
        // which this format drops.
        Calendar time = TimeZoneUtil.transformToChinaTimeOrOpposite(local, toRobot);
        return String.format("%02d:%02d", time.get(Calendar.HOUR_OF_DAY), time.get(Calendar.MINUTE));
    }

    /** The robot keeps its hours in UTC+8: sent converted, shown converted back, whole and half and quarter hour zones alike. */
    @Test
    public void quietHoursBetweenHereAndTheRobot() {
        // Each row is zone, local time, robot time. For example, in GMT-05:30, 22:30 plus 13:30
        // gives 36:00, so 12:00; in GMT+09:00, 00:30 less one hour gives 23:30 the day before.
        // Each case is checked both ways, so converting back must restore the local time.
        String[][] cases = {{"GMT+08:00", "22:00", "22:00"}, {"GMT", "22:00", "06:00"}, {"GMT-05:30", "22:30", "12:00"},
                {"GMT+05:45", "00:10", "02:25"}, {"GMT+09:00", "00:30", "23:30"}, {"GMT-00:30", "07:00", "15:30"}};
        for (String[] c : cases) {
            TimeZone.setDefault(TimeZone.getTimeZone(c[0]));
            assertEquals(c[0], c[2], robotTime(c[1], true));
            assertEquals(c[0], c[1], robotTime(c[2], false));
        }

        // the robot's 334 frame read back: hours at bytes 8..11; a short frame means 19:00-23:59
        TimeZone.setDefault(TimeZone.getTimeZone("GMT-05:30"));
        LRobotModel model = new LRobotModel();
        // Robot hours 12:00 and 13:29 are packed, then parsed in UTC-5:30. 12:00 less 13:30 gives
        // 22:30, and 13:29 less 13:30 gives 23:59, each on the day before.
        byte[] frame = DataTypeUtils.encapsulationMapAgreementAB((byte) 0x32, LMapUtil.setNoDisturbDataByte(12, 0, 13, 29));
        LMapUtil.parsingNoDisturbDataByte(Base64.encodeToString(frame, Base64.NO_WRAP), model);
        assertEquals("22:30-23:59", model.no_disturb_stime + "-" + model.no_disturb_etime);
        // Twelve zero bytes parsed into the same model replace the earlier 22:30-23:59 with the
        // fallback range.
        LMapUtil.parsingNoDisturbDataByte(Base64.encodeToString(new byte[12], Base64.NO_WRAP), model);
        assertEquals("19:00-23:59", model.no_disturb_stime + "-" + model.no_disturb_etime);
    }
}
