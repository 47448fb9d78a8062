// Replacement for RxUtil2 (com.xuexiang.rxutil2), not served here: only what this project calls.
package com.xuexiang.rxutil2.rxjava;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import io.reactivex.disposables.Disposable;

// Subscriptions kept by tag so they can be cancelled later by that tag.
public final class DisposablePool {
    private static final DisposablePool INSTANCE = new DisposablePool();

    private final Map<String, Disposable> pool = new ConcurrentHashMap<>();

    private DisposablePool() {
    }

    public static DisposablePool get() {
        return INSTANCE;
    }

    // A previous subscription under the same tag is cancelled.
    public void add(Disposable disposable, String tag) {
        Disposable old = pool.put(tag, disposable);
        if (old != null && old != disposable) {
            old.dispose();
        }
    }

    public void remove(String tag) {
        Disposable disposable = pool.remove(tag);
        if (disposable != null) {
            disposable.dispose();
        }
    }
}
