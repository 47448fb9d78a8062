/*
 * Feeds JSON report frames through LControlMsg2ModelUtil.ControlMsg2Model into the robot model
 * held by GlobalBean, then checks the fields it sets and the events it posts on EventBus and
 * RxBus. Each test sets the model from a JSON string with deviceMac M1, subscribes to the default
 * EventBus and to three RxBus keys, and unsubscribes after. report() builds the frame and idles
 * the main looper, so the assertions see everything the handlers posted.
 */
package com.fennevex.robot.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.fennevex.base.common.GlobalEventBus;
import com.fennevex.robot.R;
import com.fennevex.robot.bean.GlobalBean;
import com.fennevex.robot.bean.LRobotModel;
import com.xuexiang.rxutil2.rxbus.RxBusUtils;
import com.xuexiang.rxutil2.rxbus.RxEvent;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

/** How the robot's report messages land in LRobotModel (LControlMsg2ModelUtil). */
@RunWith(RobolectricTestRunner.class)
public class LControlMsg2ModelUtilTest {
    /**
     * Read back from GlobalBean after setLRobotModel, so the tests check the object that
     * getLRobotModel returned at that point.
     */
    LRobotModel robot;
    /**
     * Both buses write into this one list. EventBus events add their bare id, and the RxBus
     * handlers add "key:data". That makes each entry show which bus it came by.
     */
    final List<String> posted = new ArrayList<>();

    @Subscribe
    public void onEvent(GlobalEventBus event) {
        posted.add(event.getId());
    }

    @Before
    public void robot() {
        GlobalBean.getInstance().setLRobotModel("{\"deviceMac\":\"M1\"}");
        robot = GlobalBean.getInstance().getLRobotModel();
        EventBus.getDefault().register(this);
        for (String key : new String[]{"rxBusEventKeyMaintenanceLow", "rxBusEventKeySaveMap", "rxBusEventKeyUseMap"}) {
            // onMainThread handlers run on the main looper, which is why report() idles it before
            // any assertion.
            RxBusUtils.get().onMainThread(key, (RxEvent event) -> posted.add(key + ":" + event.getData()));
        }
    }

    @After
    public void leave() {
        EventBus.getDefault().unregister(this);
        for (String key : new String[]{"rxBusEventKeyMaintenanceLow", "rxBusEventKeySaveMap", "rxBusEventKeyUseMap"}) {
            // Without dropping these subscribers, handlers from an earlier test would stay
            // attached to the keys during later tests.
            RxBusUtils.get().unregisterAll(key);
        }
    }

    void report(int command, String value, boolean live) {
        // The value is spliced in raw, so callers pass string values already quoted and numbers
        // bare. For example, report(4, "\"5\"", true) sends "value":"5", while report(10, "2",
        // true) sends "value":2. live is handed through unchanged.
        LControlMsg2ModelUtil.ControlMsg2Model(robot, "{\"channel\":0,\"command\":" + command + ",\"type\":3,\"value\":" + value + "}", live);
        // Runs the queued main-thread tasks so the RxBus handlers have posted before the test
        // reads posted.
        org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idle();
    }

    static String string(int id) {
        return RuntimeEnvironment.getApplication().getString(id);
    }

    @Test
    public void reportValuesSetTheModel() {
        // Each command sets one field. Command 4 with "5" gives mode select_room, 10 with 2 gives
        // cistern high, 2 with "1" sets pause, 7 gives clean_area 42, and 28 with "29" gives the
        // robot_fault_29 text.
        report(4, "\"5\"", true);
        report(118, "\"2\"", true);
        report(111, "\"2\"", true);
        report(9, "\"3\"", true);
        report(10, "2", true);
        report(2, "\"1\"", true);
        report(7, "\"42\"", true);
        report(28, "\"29\"", true);
        assertEquals(LRobotModel.MODE.select_room, robot.mode);
        assertEquals(LRobotModel.CHARGESTATUS.except_charge, robot.chargeStatus);
        assertEquals(LRobotModel.CLEARMODEL.drag, robot.clearmodel);
        assertEquals(LRobotModel.SUCTION.max, robot.suction);
        assertEquals(LRobotModel.CISTERN.high, robot.cistern);
        assertTrue(robot.pause);
        assertEquals(42, robot.clean_area);
        assertEquals(string(R.string.robot_fault_29), robot.faultString);
        report(2, "\"0\"", true);
        assertFalse(robot.pause);

        // every status code gives its enum, its text, and "cleaning" only while the robot cleans the floor
        for (int status = 0; status <= 23; status++) {
            // The status code is used as the STATUS ordinal. Its expected text is looked up by the
            // resource name robot_status_N, so status 5 expects robot_status_5.
            report(5, "\"" + status + "\"", true);
            assertEquals(LRobotModel.STATUS.values()[status], robot.status);
            assertEquals(string(RuntimeEnvironment.getApplication().getResources().getIdentifier("robot_status_" + status, "string",
                    RuntimeEnvironment.getApplication().getPackageName())), robot.statusString);
            assertEquals("status " + status, Set.of(1, 2, 3, 4, 11, 12).contains(status), robot.isCleaning);
        }
    }

    @Test
    public void partRunningOutIsRemindedOnceUntilReset() {
        // Only two entries reach posted: the filter reminder from a command 21 report and the
        // edge-brush one from 17 at 400. So 21 at 200 is not reminded a second time, and the
        // reminder still posts with live false. Because the list equals exactly these two, none of
        // these reports posts anything on EventBus.
        report(17, "9000", true);
        report(19, "18000", true);
        report(23, "525600", true);
        report(21, "300", true);
        report(21, "200", true);
        report(17, "400", false);
        String suffix = string(R.string.maintain_dialog_suffix);
        assertEquals(List.of("rxBusEventKeyMaintenanceLow:" + string(R.string.filter_set_title) + suffix,
                "rxBusEventKeyMaintenanceLow:" + string(R.string.edge_brush_title) + suffix), posted);
        // a new filter (reset 22) is reminded of again when it runs low
        report(22, "1", true);
        report(21, "100", true);
        assertEquals("rxBusEventKeyMaintenanceLow:" + string(R.string.filter_set_title) + suffix, posted.get(posted.size() - 1));
    }

    @Test
    public void mapResultsAreAnnouncedOnlyWhenLive() {
        // With live false, neither the map-save result (326) nor the map-use result (330) posts on
        // either bus.
        report(326, "\"1\"", false);
        report(330, "\"1\"", false);
        assertEquals(List.of(), posted);
        report(326, "\"1\"", true);
        report(330, "\"1\"", true);
        report(330, "\"0\"", true);
        // The entries are compared as a set, so the order between the two buses is not part of the
        // check. The size check of 4 keeps duplicates out. Command 330 with "0" adds two entries:
        // the bare ClearMapPath id from EventBus and UseMap:0 from RxBus.
        assertEquals(4, posted.size());
        assertEquals(Set.of("rxBusEventKeySaveMap:1", "rxBusEventKeyUseMap:1", "rxBusEventKeyClearMapPath", "rxBusEventKeyUseMap:0"), Set.copyOf(posted));
    }
}
