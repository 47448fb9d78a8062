// Replacement for RxUtil2 (com.xuexiang.rxutil2), not served here: only what this project calls.
package com.xuexiang.rxutil2.rxbus;

import io.reactivex.disposables.Disposable;

// Handle of one RxBus subscription; RxBusUtils.unregister cancels it.
public class SubscribeInfo<T> {
    final Disposable disposable;

    SubscribeInfo(Disposable disposable) {
        this.disposable = disposable;
    }
}
