// Replacement for RxUtil2 (com.xuexiang.rxutil2), not served here: only what this project calls.
package com.xuexiang.rxutil2.rxjava;

import com.xuexiang.rxutil2.rxjava.task.RxAsyncTask;
import com.xuexiang.rxutil2.rxjava.task.RxIOTask;
import com.xuexiang.rxutil2.rxjava.task.RxUITask;
import com.xuexiang.rxutil2.subsciber.SimpleSubscriber;

import java.util.concurrent.TimeUnit;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

// Timers tick on RxJava's computation scheduler (real time); callbacks and emissions are
// delivered on the Android main thread. Every returned Disposable cancels the pending work.
public final class RxJavaUtils {
    private RxJavaUtils() {
    }

    public static Disposable delay(long seconds, Consumer<Long> consumer) {
        return delay(seconds, TimeUnit.SECONDS, consumer);
    }

    public static Disposable delay(long delay, TimeUnit unit, Consumer<Long> consumer) {
        return delay(delay, unit, consumer, Throwable::printStackTrace);
    }

    public static Disposable delay(long delay, TimeUnit unit, Consumer<Long> consumer, Consumer<Throwable> errorConsumer) {
        return timer(delay, unit).subscribe(consumer, errorConsumer);
    }

    public static Disposable delay(long delay, TimeUnit unit, SimpleSubscriber<Long> subscriber) {
        return timer(delay, unit).subscribeWith(subscriber);
    }

    private static Observable<Long> timer(long delay, TimeUnit unit) {
        return Observable.timer(delay, unit).observeOn(AndroidSchedulers.mainThread());
    }

    // Emits 0, 1, 2 ... every period after initialDelay, until disposed.
    public static Observable<Long> polling(long initialDelay, long period, TimeUnit unit) {
        return Observable.interval(initialDelay, period, unit).observeOn(AndroidSchedulers.mainThread());
    }

    // Emits time, time - interval, ... down to 0, starting at once, one step every interval.
    public static Observable<Long> countDown(long time, long interval, TimeUnit unit) {
        return Observable.interval(0, interval, unit)
                .take(time / interval + 1)
                .map(step -> time - step * interval)
                .observeOn(AndroidSchedulers.mainThread());
    }

    public static <T> Disposable doInUIThread(RxUITask<T> task) {
        return Observable.just(task)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(t -> t.doInUIThread(t.getInData()), Throwable::printStackTrace);
    }

    public static <T> Disposable doInIOThread(RxIOTask<T> task) {
        return Observable.just(task)
                .observeOn(Schedulers.io())
                .subscribe(t -> t.doInIOThread(t.getInData()), Throwable::printStackTrace);
    }

    // The IO result travels in a one-element array because RxJava does not carry nulls.
    @SuppressWarnings("unchecked")
    public static <T, R> Disposable executeAsyncTask(RxAsyncTask<T, R> task) {
        return Observable.fromCallable(() -> new Object[]{task.doInIOThread(task.getInData())})
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(result -> task.doInUIThread((R) result[0]), Throwable::printStackTrace);
    }
}
