package com.fennevex.robot;

import android.app.Activity;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.fennevex.app.AppRun;
import com.fennevex.base.base.BaseActivity;
import com.xuexiang.xui.widget.textview.supertextview.SuperTextView;
import com.yanzhenjie.recyclerview.SwipeMenuLayout;

/** Steps shared by the schedule and record screens' tests: the settings menu's rows, the list rows. */
public abstract class CleaningScreens extends RobotScreens {

    /** Robot main screen title bar -> settings menu -> the row with this title: the screen it opens. */
    Activity settingsRow(BaseActivity main, int title) {
        AppRun.tap(main.titleBar.getRightView());
        Activity menu = run.follow(3000);
        waitFor("settings menu", () -> AppRun.find(menu.getWindow().getDecorView(), string(title)) != null);
        AppRun.tap(row(menu, string(title)));
        return run.follow(3000);
    }

    /** The SuperTextView row that shows this text. */
    static SuperTextView row(Activity screen, String text) {
        View view = AppRun.find(screen.getWindow().getDecorView(), text);
        if (view == null) {
            throw new AssertionError("no row shows " + text + " on" + AppRun.texts(screen));
        }
        while (!(view instanceof SuperTextView)) {
            view = (View) view.getParent();
        }
        return (SuperTextView) view;
    }

    /** A finger swipes the row at this position to the left (again if a first swipe only closed another row's menu) and taps its Delete. */
    static void swipeDelete(RecyclerView rows, int position) {
        View cell = rows.getLayoutManager().findViewByPosition(position);
        float x = rows.getWidth() - 20, y = cell.getTop() + cell.getHeight() / 2f;
        for (int swipe = 0; swipe < 3 && !((SwipeMenuLayout) cell).isMenuOpen(); swipe++) {
            long now = SystemClock.uptimeMillis();
            rows.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
            for (int i = 1; i <= 10; i++) {
                rows.dispatchTouchEvent(MotionEvent.obtain(now, now + i * 10, MotionEvent.ACTION_MOVE, x - i * 60, y, 0));
            }
            rows.dispatchTouchEvent(MotionEvent.obtain(now, now + 120, MotionEvent.ACTION_UP, x - 600, y, 0));
            AppRun.until(((SwipeMenuLayout) cell)::isMenuOpen, 1000);
        }
        AppRun.tap((View) AppRun.find(cell, string(R.string.click_btn_delete)).getParent());
    }
}
