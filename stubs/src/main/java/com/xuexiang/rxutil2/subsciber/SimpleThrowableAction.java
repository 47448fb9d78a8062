// Replacement for RxUtil2 (com.xuexiang.rxutil2), not served here: only what this project calls.
package com.xuexiang.rxutil2.subsciber;

import android.util.Log;

import io.reactivex.functions.Consumer;

// Error handler that logs the throwable under the given tag.
public class SimpleThrowableAction implements Consumer<Throwable> {
    private final String tag;

    public SimpleThrowableAction(String tag) {
        this.tag = tag == null ? "SimpleThrowableAction" : tag;
    }

    @Override
    public void accept(Throwable throwable) {
        Log.e(tag, "error", throwable);
    }
}
