package com.fennevex.app;

import android.app.Activity;

import com.fennevex.app.activity.SplashActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The program's start (README: mvn -B test -Pstart): the stand-ins come up, SplashActivity is launched with
 * MainApplication, and each screen that comes to the front is printed with the texts it shows.
 */
@RunWith(RobolectricTestRunner.class)
public class StartProgram {
    @Test
    public void start() throws Exception {
        AppRun run = new AppRun();
        System.out.println("[start] cloud stand-in at " + run.cloud.url() + ", MQTT broker at " + run.broker.url()
                + ", a robot to add on UDP 127.0.0.1:" + run.robotNetwork.port());
        Activity screen = run.launch(SplashActivity.class);
        while (screen != null) {
            AppRun.until(() -> false, 300);
            System.out.println("[start] " + screen.getClass().getSimpleName() + ":" + AppRun.texts(screen));
            screen = run.follow(10000);
        }
        run.stop();
    }
}
