// Replacement for RxUtil2 (com.xuexiang.rxutil2), not served here: only what this project calls.
package com.xuexiang.rxutil2.subsciber;

import android.util.Log;

import io.reactivex.observers.DisposableObserver;

// Observer that hands each item to onSuccess and logs errors; dispose() cancels it.
public abstract class SimpleSubscriber<T> extends DisposableObserver<T> {
    @Override
    public void onNext(T t) {
        onSuccess(t);
    }

    @Override
    public void onError(Throwable e) {
        Log.e("SimpleSubscriber", "onError", e);
    }

    @Override
    public void onComplete() {
    }

    public abstract void onSuccess(T t);
}
