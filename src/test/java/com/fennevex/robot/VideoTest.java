/*
 * Runs the robot's live-video flow through its screens while the test run keeps the IoT cloud, the
 * robot and its camera online. The main screen's video button opens the password screen, which
 * stays hidden until the robot answers. It then shows a set-up, check, skip or change step, and
 * only after that the player. Protection and the password live on the robot as robot.video, so
 * tests either seed them there or read them back after typing. beforeStart binds the camera to the
 * owner, and the helpers at the end type digits, read a step's title, grant permission prompts and
 * press the steering pads.
 */
package com.fennevex.robot;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CompoundButton;

import com.aliyun.iotx.linkvisual.media.player.bean.LVPlayerState;
import com.fennevex.app.AppRun;
import com.fennevex.app.MainActivity;
import com.fennevex.app.MainApplication;
import com.fennevex.base.utils.ContentFileUtil;
import com.fennevex.robot.activity.RobotMainActivity;
import com.fennevex.robot.activity.RobotSetMenuListActivity;
import com.fennevex.robot.activity.RobotVideoActivity;
import com.fennevex.robot.activity.VideoManagerSetActivity;
import com.fennevex.robot.activity.VideoPasswordActivity;
import com.fennevex.robot.bean.GlobalBean;
import com.fennevex.robot.bean.LRobotModel;
import com.fennevex.robot.common.mapview.RobotMapView;
import com.hjq.bar.TitleBar;
import com.king.base.util.SharedPreferencesUtils;
import com.xuexiang.xui.widget.edittext.verify.VerifyCodeEditText;
import com.xuexiang.xui.widget.textview.supertextview.SuperTextView;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import standin.cloud.Devices;
import standin.iot.IotCloud;
import standin.robot.Robot;

/** Live video and its password, from the robot main screen and its settings, with the robot and its camera online. */
public class VideoTest extends RobotScreens {
    /**
     * Kept from beforeStart, because later steps need its owner, product key and serial to share a
     * robot or take the camera offline.
     */
    Devices.Device bound;

    /** The privacy consent of an earlier run (the IoT SDK starts with the app) and the robot's camera bound to its owner. */
    @Override
    void beforeStart(Devices.Device bound) throws Exception {
        this.bound = bound;
        SharedPreferencesUtils.put(app, "needStartAppShowPrivacyDialog", true);
        ((MainApplication) app).initThirdSDK();
        IotCloud iot = run.iot.iot;
        // The product key is set on the device before it comes online, so the IoT id and the bind
        // below refer to the same key. The token given here must match the one in the bind call.
        bound.productKey = "pk1";
        bound.aliIotId = iot.deviceOnline("pk1", bound.deviceSn, "token1");
        // Logged in as the owner through an auth code, the bind then ties device and user
        // together. Any code other than 200 fails the set-up before the test body runs.
        String session = iot.login(iot.authCode(bound.ownerId));
        Map<String, Object> params = new HashMap<>();
        params.put("productKey", "pk1");
        params.put("deviceName", bound.deviceSn);
        params.put("token", "token1");
        assertEquals(200, iot.call(session, "/awss/token/user/bind", "1.0.8", params).code);
        iot.logout(session);
    }

    @Test
    public void ownerSetsPasswordThenItIsCheckedBeforeTheVideo() throws Throwable {
        RobotMainActivity main = enter();
        VideoPasswordActivity gate = openVideo(main);
        // A robot without a password opens on the set-up step, whose title-bar right text offers
        // to skip.
        waitFor("set-up asked", () -> title(gate).equals(string(R.string.video_password_title_model0)));
        assertEquals(string(R.string.toast_set_password_jup), ((TitleBar) gate.findViewById(R.id.title_bar)).getRightView().getText().toString());
        // The fourth digit moves to the next step. The same four digits entered twice reach the
        // player as paramsStr and the robot as its password, with protection on.
        type(gate, "1357");
        waitFor("asked again", () -> title(gate).equals(string(R.string.video_password_title_model1)));
        type(gate, "1357");
        RobotVideoActivity video = (RobotVideoActivity) run.follow(10000);
        assertEquals("1357", video.paramsStr);
        grant(video);
        waitFor("protection on", () -> robot.video.protect);
        assertEquals("1357", robot.video.password);

        // Once a password is set, the same button shows the check step. A wrong code brings the
        // failure toast and clears the boxes for another try.
        AppRun.tap(video.findViewById(R.id.closePlayer));
        assertTrue(run.front() instanceof RobotMainActivity);
        VideoPasswordActivity check = openVideo(main);
        waitFor("password asked", () -> title(check).equals(string(R.string.video_pass_word_edit_input_hint)));
        type(check, "2468");
        waitFor("refused", () -> string(R.string.toast_check_password_fail).equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("", input(check));
        type(check, "1357");
        assertTrue(run.follow(10000) instanceof RobotVideoActivity);
    }

    @Test
    public void managerSwitchesProtectionAndChangesPassword() throws Throwable {
        RobotMainActivity main = enter();
        AppRun.tap(((TitleBar) main.findViewById(R.id.title_bar)).getRightView());
        RobotSetMenuListActivity menu = (RobotSetMenuListActivity) run.follow(3000);
        // The menu row is found by its text and walked up to the enclosing SuperTextView, which is
        // the view that takes the tap.
        View row = AppRun.find(menu.getWindow().getDecorView(), string(R.string.robot_set_menu_spmmgl));
        while (!(row instanceof SuperTextView)) {
            row = (View) row.getParent();
        }
        AppRun.tap(row);
        VideoManagerSetActivity manager = (VideoManagerSetActivity) run.follow(3000);
        View switchBtn = manager.findViewById(R.id.switchBtn), changeBtn = manager.findViewById(R.id.changeBtn);
        // Waits for the manager's load: with no password, the switch is off and the change button
        // is hidden.
        waitFor("no password: switch off", () -> switchBtn.getVisibility() == View.VISIBLE && !manager.mMiniLoadingDialog.isShowing());
        assertFalse(checked(switchBtn));
        assertEquals(View.INVISIBLE, changeBtn.getVisibility());

        // on without a password: set one up
        AppRun.tap(switchOf(switchBtn));
        // Turning protection on without a password opens the two-step set-up instead of flipping
        // the switch. Only after that screen closes do the switch, the change button and the robot
        // all show protection on.
        VideoPasswordActivity setUp = (VideoPasswordActivity) run.follow(3000);
        waitFor("set-up asked", () -> title(setUp).equals(string(R.string.video_password_title_model0)));
        type(setUp, "1111");
        waitFor("asked again", () -> title(setUp).equals(string(R.string.video_password_title_model1)));
        type(setUp, "1111");
        waitFor("set and closed", () -> setUp.isFinishing());
        assertEquals(manager, run.front());
        waitFor("switch on", () -> checked(switchBtn) && changeBtn.getVisibility() == View.VISIBLE && robot.video.protect);
        // the set-up's switch-on answer may start a second refresh here; the user reads the screen while it lands
        AppRun.until(() -> false, 1000);

        // off only with the password
        AppRun.tap(switchOf(switchBtn));
        // Switching off needs the password, so the switch stays on and the model2 check step
        // opens. After the code, the robot drops protection and the change button is hidden again.
        assertTrue(checked(switchBtn));
        VideoPasswordActivity off = (VideoPasswordActivity) run.follow(3000);
        waitFor("password asked", () -> title(off).equals(string(R.string.video_password_title_model2)));
        type(off, "1111");
        waitFor("switched off", () -> off.isFinishing() && !robot.video.protect);
        assertEquals(manager, run.front());
        waitFor("switch off", () -> !checked(switchBtn) && changeBtn.getVisibility() == View.INVISIBLE);

        // on again at once (the password exists)
        AppRun.tap(switchOf(switchBtn));
        // With a password already on the robot, no password screen opens and the switch goes
        // straight on.
        waitFor("switch on again", () -> checked(switchBtn) && robot.video.protect);

        // change: the old one, then the new one twice
        AppRun.tap(changeBtn);
        // Changing runs three steps on one screen: the old password, then the new one, then the
        // new one again. The toast confirms the change, and the robot then holds 2222.
        VideoPasswordActivity change = (VideoPasswordActivity) run.follow(3000);
        waitFor("old asked", () -> title(change).equals(string(R.string.video_password_title_model3)));
        type(change, "1111");
        waitFor("new asked", () -> title(change).equals(string(R.string.video_password_title_model4)));
        type(change, "2222");
        waitFor("new again", () -> title(change).equals(string(R.string.video_password_title_model5)));
        type(change, "2222");
        waitFor("changed", () -> change.isFinishing() && "2222".equals(robot.video.password));
        assertEquals(string(R.string.toast_modify_password_success), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void liveVideoSnapshotRecordTalkSteerAndHome() throws Throwable {
        RobotMainActivity main = enter();
        RobotVideoActivity video = openLiveVideo(main, "1234");
        waitFor("playing", () -> playing(video) && !video.mMiniLoadingDialog.isShowing());
        grant(video);
        RobotMapView smallMap = video.findViewById(R.id.lVideoSmallMapView).findViewById(R.id.robotMapView);
        // Once loaded, the small map holds the robot's rooms plus four more regions, and the
        // no-map text is gone.
        waitFor("the robot's map small", () -> smallMap.lMapDataModel.regions.size() == robot.plan.rooms.size() + 4
                && video.findViewById(R.id.noMapTextView).getVisibility() == View.GONE);

        // A snapshot gives toast 4 and a gallery insert of type image/jpeg.
        AppRun.tap(video.findViewById(R.id.screenShotsBtn));
        assertEquals(string(R.string.robot_video_toast_4), ShadowToast.getTextOfLatestToast());
        assertTrue(saved("image/jpeg"));

        // a recording under 3 s is dropped, a longer one goes to the gallery
        AppRun.tap(video.findViewById(R.id.recordBtn));
        assertEquals(string(R.string.robot_video_toast_1), ShadowToast.getTextOfLatestToast());
        // Stopping at once, well under three seconds, gives toast 2 and no mp4 insert.
        AppRun.tap(video.findViewById(R.id.recordIngLayout));
        assertEquals(string(R.string.robot_video_toast_2), ShadowToast.getTextOfLatestToast());
        assertFalse(saved("video/mp4"));
        AppRun.tap(video.findViewById(R.id.recordBtn));
        // Right after the second start, the app's folder holds one file. After 3100 ms, past the
        // three-second floor, stopping gives toast 3 and an mp4 insert, and the file found earlier
        // is no longer empty.
        File[] files = new File(ContentFileUtil.getSDPath(app)).listFiles();
        assertEquals(1, files.length);
        AppRun.until(() -> false, 3100);
        AppRun.tap(video.findViewById(R.id.recordBtn));
        assertEquals(string(R.string.robot_video_toast_3), ShadowToast.getTextOfLatestToast());
        assertTrue(saved("video/mp4"));
        assertTrue(files[0].length() > 0);

        // talk: the microphone asked for, then on and off
        AppRun.tap(video.findViewById(R.id.voiceStartBtn));
        // The microphone prompt raised by the talk button is granted here. Stopping the talk hides
        // the stop button and brings the bottom menus back.
        grant(video);
        View voiceStop = video.findViewById(R.id.voiceStopBtn);
        waitFor("talking", () -> voiceStop.isShown() && text(video, R.id.voiceStatus).equals(string(R.string.robot_video_connection_status_1)));
        AppRun.tap(voiceStop);
        assertFalse(voiceStop.isShown());
        assertTrue(video.findViewById(R.id.bottomMenusLayout).isShown());

        // on the dock only forward: a press drives the robot a step, the release stops it
        float[] docked = robot.position();
        press(video, R.id.leftSteering, MotionEvent.ACTION_DOWN);
        press(video, R.id.topSteering, MotionEvent.ACTION_DOWN);
        waitFor("driving forward", () -> "0".equals(robot.text(12)) && robot.position()[0] > docked[0]);
        press(video, R.id.topSteering, MotionEvent.ACTION_UP);
        waitFor("stopped", () -> "4".equals(robot.text(12)));
        assertEquals(docked[1], robot.position()[1], 0.01);

        // off the dock: home, then the pad asks to end that first
        waitFor("off the dock", () -> GlobalBean.getInstance().getLRobotModel().chargeStatus == LRobotModel.CHARGESTATUS.except_charge);
        AppRun.tap(video.findViewById(R.id.backStationBtn));
        waitFor("going home", () -> text(video, R.id.backStationText).equals(string(R.string.robot_video_pause_to_station)));
        press(video, R.id.topSteering, MotionEvent.ACTION_DOWN);
        AppRun.tapInDialog(string(R.string.dialog_ok));
        waitFor("ended: on standby", () -> robot.value(Robot.MODE) == Robot.MODE_STANDBY);
        press(video, R.id.topSteering, MotionEvent.ACTION_UP);
    }

    @Test
    public void passwordOfFourDigitsTypedTwiceTheSame() throws Throwable {
        VideoPasswordActivity gate = openVideo(enter());
        waitFor("set-up asked", () -> title(gate).equals(string(R.string.video_password_title_model0)));
        // Three digits do not advance: the title stays on set-up for 600 ms, so until returns
        // false.
        type(gate, "135");
        assertFalse(AppRun.until(() -> !title(gate).equals(string(R.string.video_password_title_model0)), 600));
        type(gate, "1357");
        waitFor("asked again", () -> title(gate).equals(string(R.string.video_password_title_model1)));
        // A second entry that differs brings the mismatch dialog. OK returns to the first set-up
        // step with empty boxes, and nothing is stored on the robot.
        type(gate, "1358");
        waitFor("told they differ", () -> AppRun.texts(gate).contains(string(R.string.dialog_video_password_set_check_error2)));
        AppRun.tapInDialog(string(R.string.dialog_ok));
        assertEquals(string(R.string.video_password_title_model0), title(gate));
        assertEquals("", input(gate));
        assertNull(robot.video.password);
    }

    @Test
    public void ownerWithoutPasswordMaySkipItAndSharedRobotIsTold() throws Throwable {
        RobotMainActivity main = enter();
        VideoPasswordActivity gate = openVideo(main);
        waitFor("set-up asked", () -> title(gate).equals(string(R.string.video_password_title_model0)));
        // The title bar's right view skips the set-up. From then on the same button goes straight
        // to the player, and the robot still has no password.
        AppRun.tap(((TitleBar) gate.findViewById(R.id.title_bar)).getRightView());
        RobotVideoActivity video = (RobotVideoActivity) run.follow(3000);
        grant(video);
        AppRun.tap(video.findViewById(R.id.closePlayer));
        assertEquals(main, run.front());
        // skipped once: straight to the video from now on
        openVideo(main);
        assertTrue(run.follow(10000) instanceof RobotVideoActivity);
        assertNull(robot.video.password);

        // another account's robot shared with this one, without a password
        Devices.Device shared = run.devices.add("owner-2", "A1B2C3D4E5F7", "1", "Lent");
        // A second robot, of owner-2, is shared with this account and connected. It becomes the
        // device that the next enter() opens, as this account sees it.
        shared.sharedWith.add(bound.ownerId);
        run.robots.connect(shared, 0);
        device = shared.json(bound.ownerId);
        // Backs out of the player and the robot screen to the main screen before entering the
        // shared robot. A shared robot without a password only gets a notice, and OK closes the
        // password screen.
        AppRun.tap(run.front().findViewById(R.id.closePlayer));
        AppRun.tap(((TitleBar) run.front().findViewById(R.id.title_bar)).getLeftView());
        assertTrue(run.front() instanceof MainActivity);
        VideoPasswordActivity told = openVideo(enter());
        waitFor("told", () -> AppRun.texts(told).contains(string(R.string.dialog_video_password_shared_robot)));
        AppRun.tapInDialog(string(R.string.dialog_ok));
        assertTrue(told.isFinishing());
    }

    @Test
    public void robotGoingOfflineEndsTheVideoAndLeavesThePasswordScreenWaiting() throws Throwable {
        RobotMainActivity main = enter();
        RobotVideoActivity video = openLiveVideo(main, "2580");
        grant(video);
        waitFor("playing", () -> playing(video));
        // Stopping the robot and taking it offline in the IoT cloud ends the stream: the reset
        // text shows, the loading dialog is gone, and the player is in STATE_ENDED.
        robot.stop();
        run.iot.iot.deviceOffline(bound.productKey, bound.deviceSn);
        waitFor("stream lost", () -> AppRun.texts(video).contains(string(R.string.dely_reset)));
        assertFalse(video.mMiniLoadingDialog.isShowing());
        assertEquals(LVPlayerState.STATE_ENDED, video.aliIotLVPlayer.getPlayerState());
        AppRun.tapInDialog(string(R.string.dialog_cancle));
        AppRun.tap(video.findViewById(R.id.closePlayer));
        assertEquals(main, run.front());

        // no answer: the password screen waits until the user goes back
        VideoPasswordActivity gate = openVideo(main);
        // The robot gives no answer, so the loading dialog stays past 500 ms. A back key down and
        // up sent to that dialog closes the password screen.
        assertFalse(AppRun.until(() -> !gate.mMiniLoadingDialog.isShowing(), 500));
        gate.mMiniLoadingDialog.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        gate.mMiniLoadingDialog.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        assertTrue(gate.isFinishing());
        assertEquals(main, run.front());

        // the cloud's notice: every screen of the robot closes
        run.session.deviceOnline(bound, false);
        // The session's offline notice reaches the main screen, and OK on its dialog finishes that
        // screen.
        waitFor("offline dialog", () -> AppRun.texts(main).contains(string(R.string.off_line_dialog_title)));
        AppRun.tapInDialog(string(R.string.dialog_ok));
        assertTrue(main.isFinishing());
    }

    // ---- steps ----

    /** The video button of the main screen: the password screen asks the robot first. */
    VideoPasswordActivity openVideo(RobotMainActivity main) {
        AppRun.tap(main.findViewById(R.id.videoBtn));
        return (VideoPasswordActivity) run.follow(3000);
    }

    /** Through the password screen to the live video, the robot's password set before. */
    RobotVideoActivity openLiveVideo(RobotMainActivity main, String password) {
        // Set on the robot before the screen opens, so the gate finds protection on and shows the
        // check step, whose title is the input hint.
        robot.video.password = password;
        robot.video.protect = true;
        VideoPasswordActivity gate = openVideo(main);
        waitFor("password asked", () -> title(gate).equals(string(R.string.video_pass_word_edit_input_hint)));
        type(gate, password);
        return (RobotVideoActivity) run.follow(10000);
    }

    static boolean playing(RobotVideoActivity video) {
        // The player is null until the video screen has made it, so this reads false before then
        // instead of throwing.
        return video.aliIotLVPlayer != null && video.aliIotLVPlayer.getPlayerState() == LVPlayerState.STATE_READY;
    }

    /** The step's title, once the step is shown (the screen starts hidden, asking the robot). */
    static String title(Activity gate) {
        // Empty while the content layout is hidden, so a wait on a step title keeps failing until
        // that step is shown.
        return gate.findViewById(R.id.contentLayout).getVisibility() == View.VISIBLE ? text(gate, R.id.modelTitleTextView) : "";
    }

    static String input(Activity gate) {
        return ((VerifyCodeEditText) gate.findViewById(R.id.verifyCodeEditText)).getInputValue();
    }

    /** Digits typed into the boxes. */
    static void type(Activity gate, String digits) {
        ((VerifyCodeEditText) gate.findViewById(R.id.verifyCodeEditText)).getEditText().setText(digits);
    }

    static boolean checked(View row) {
        return ((CompoundButton) switchOf(row)).isChecked();
    }

    /** The user allows what the screen asked for last (Android's prompt is no screen of the app's). */
    void grant(Activity screen) {
        // Android's permission prompt is recorded as a started activity with the
        // REQUEST_PERMISSIONS action. It is taken off the queue so the next started activity
        // looked at is one of the app's.
        Intent prompt = shadowOf(app).peekNextStartedActivity();
        if (prompt != null && "android.content.pm.action.REQUEST_PERMISSIONS".equals(prompt.getAction())) {
            shadowOf(app).getNextStartedActivity();
        }
        // The last request is granted on the application and answered on the screen with a
        // zero-filled result array. Zero is PERMISSION_GRANTED, so every requested permission
        // counts as given.
        ShadowActivity.PermissionsRequest request = shadowOf(screen).getLastRequestedPermission();
        shadowOf(app).grantPermissions(request.requestedPermissions);
        screen.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
                new int[request.requestedPermissions.length]);
        AppRun.until(() -> true, 0);
    }

    /** Whether the gallery got a file of this type. */
    boolean saved(String mimeType) {
        // Looks through every insert the content resolver recorded during the test, matching on
        // the mime_type column. An earlier save of the same type therefore still counts.
        return shadowOf(app.getContentResolver()).getInsertStatements().stream()
                .anyMatch(insert -> mimeType.equals(insert.getContentValues().getAsString("mime_type")));
    }

    static void press(Activity video, int id, int action) {
        long now = SystemClock.uptimeMillis();
        // Down time and event time are both the current uptime. The event goes straight to the
        // view, so each ACTION_DOWN needs its own ACTION_UP from the caller.
        video.findViewById(id).dispatchTouchEvent(MotionEvent.obtain(now, now, action, 10, 10, 0));
        AppRun.until(() -> true, 0);
    }
}
