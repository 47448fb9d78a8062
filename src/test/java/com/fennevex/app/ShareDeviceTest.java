/*
 * Tests the LBBridge shareDevice call between two signed-up accounts. setUp signs the owner in,
 * adds a camera robot through AddRobotSteps and waits until the robot has an aliIotId. Each test
 * then sends shareDevice requests whose shareType picks the action, and switches accounts with
 * IotAccounts.switchTo. In the helpers, type 2 lists share notices and type 7 lists the user's
 * devices; the other types carry the device id, a target identity or a notice batchId.
 */
package com.fennevex.app;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.aliyun.iot.aep.sdk.login.LoginBusiness;
import com.fennevex.disnetwork.AddRobotSteps;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;
import java.util.Map;

import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.TestScheduler;
import standin.cloud.Devices;

/** JS shareDevice (LBBridge): shares of a bound camera robot between two accounts, shareType 1 to 7. */
@RunWith(RobolectricTestRunner.class)
public class ShareDeviceTest {
    private static final String OWNER = "owner@example.com";
    private static final String FRIEND = "friend@example.com";
    private AppRun run;
    private String[] owner;
    private String[] friend;
    /**
     * The robot's id in the IoT cloud, read once setUp has seen it set.
     */
    private String iotId;
    /**
     * Identity id of the friend account, which is the target of the shares.
     */
    private String friendIdentity;

    @Before
    public void setUp() throws Exception {
        run = new AppRun();
        owner = IotAccounts.signUp(run, OWNER);
        friend = IotAccounts.signUp(run, FRIEND);
        friendIdentity = run.iot.iot.identityOf(friend[0]);
        IotAccounts.consent();
        IotAccounts.signIn(owner);
        new AddRobotSteps(run).addCamera(new TestScheduler());
        Devices.Device robot = run.devices.byMac(AddRobotSteps.MAC);
        // The id is filled in asynchronously, so it is polled for.
        assertTrue(AppRun.until(() -> !robot.aliIotId.isEmpty(), 10000));
        iotId = robot.aliIotId;
        // Puts every RxJava hook back to its default before the tests make their bridge calls.
        RxJavaPlugins.reset();
    }

    @After
    public void tearDown() {
        run.stop();
    }

    @Test
    public void afterASignOutTheNextUserListsOnlyTheirOwnDevices() throws Throwable {
        // The owner sees the robot first in their list; after the switch, the friend sees none.
        assertEquals(iotId, myDevices().get(0).get("iotId"));
        IotAccounts.switchTo(run, FRIEND);
        assertEquals(0, myDevices().size());
    }

    @Test
    public void shareCancelAcceptListAndUnbind() throws Throwable {
        // Type 1 shares the device with the friend; the reply array holds true on success.
        assertArrayEquals(new Object[]{true}, share("1", "\"aliIotId\":\"" + iotId + "\",\"targetIdentityId\":\"" + friendIdentity + "\""));
        Map<String, Object> notice = notices().get(0);
        // A new notice has status 0.
        assertEquals(0, notice.get("status"));
        // Type 3 acts on this notice by its batchId; the friend later sees this first notice with
        // status 3.
        assertArrayEquals(new Object[]{true}, share("3", "\"batchId\":\"" + notice.get("batchId") + "\""));
        assertArrayEquals(new Object[]{true}, share("1", "\"aliIotId\":\"" + iotId + "\",\"targetIdentityId\":\"" + friendIdentity + "\""));

        IotAccounts.switchTo(run, FRIEND);
        List<Map<String, Object>> notices = notices();
        // Both notices reach the friend; the second one is accepted below with agree set to 1.
        assertEquals(2, notices.size());
        assertEquals(3, notices.get(0).get("status"));
        assertArrayEquals(new Object[]{true}, share("5", "\"batchId\":\"" + notices.get(1).get("batchId") + "\",\"agree\":\"1\""));
        List<Map<String, Object>> mine = myDevices();
        assertEquals(iotId, mine.get(0).get("iotId"));
        // owned is 0 for the friend, who got the device through a share.
        assertEquals(0, mine.get(0).get("owned"));
        // Type 6 with the device id removes the device from the friend's list.
        assertArrayEquals(new Object[]{true}, share("6", "\"aliIotId\":\"" + iotId + "\""));
        assertEquals(0, myDevices().size());
    }

    @Test
    public void ownerUnbindsTheAccountHeSharedWith() throws Throwable {
        share("1", "\"aliIotId\":\"" + iotId + "\",\"targetIdentityId\":\"" + friendIdentity + "\"");
        IotAccounts.switchTo(run, FRIEND);
        share("5", "\"batchId\":\"" + notices().get(0).get("batchId") + "\",\"agree\":\"1\"");
        IotAccounts.switchTo(run, OWNER);
        // Type 4 with the device id and the friend's identity ends the share from the owner's
        // side: the owner keeps the device and the friend loses it.
        assertArrayEquals(new Object[]{true}, share("4", "\"aliIotId\":\"" + iotId + "\",\"targetIdentityId\":\"" + friendIdentity + "\""));
        assertEquals(1, myDevices().size());
        IotAccounts.switchTo(run, FRIEND);
        assertEquals(0, myDevices().size());
    }

    @Test
    public void aShareToAnUnknownAccountOrOfAnotherAccountsDeviceIsRefused() throws Throwable {
        // An unknown target identity gets false.
        assertArrayEquals(new Object[]{false}, share("1", "\"aliIotId\":\"" + iotId + "\",\"targetIdentityId\":\"nobody\""));
        IotAccounts.switchTo(run, FRIEND);
        // The friend can't share the owner's device, not even back to the owner, and no notice is
        // created.
        assertArrayEquals(new Object[]{false}, share("1", "\"aliIotId\":\"" + iotId + "\",\"targetIdentityId\":\""
                + run.iot.iot.identityOf(owner[0]) + "\""));
        assertEquals(0, notices().size());
        // A refused share leaves the user signed in.
        assertTrue(LoginBusiness.isLogin());
    }

    private static Object[] share(String type, String fields) throws Throwable {
        return IotAccounts.bridge("shareDevice", "{\"shareType\":\"" + type + "\"," + fields + "}");
    }

    private static List<Map<String, Object>> notices() throws Throwable {
        return list("2");
    }

    private static List<Map<String, Object>> myDevices() throws Throwable {
        return list("7");
    }

    @SuppressWarnings("unchecked")
    private static List<Map<String, Object>> list(String type) throws Throwable {
        Object[] reply = IotAccounts.bridge("shareDevice", "{\"shareType\":\"" + type + "\"}");
        // The reply's first item is a native map whose data entry holds the list of maps.
        return (List<Map<String, Object>>) ((com.facebook.react.bridge.ReadableNativeMap) reply[0]).toHashMap().get("data");
    }
}
