// Replacement for RxUtil2 (com.xuexiang.rxutil2), not served here: only what this project calls.
package com.xuexiang.rxutil2.rxjava.task;

// Work for the main thread, run by RxJavaUtils.doInUIThread with the given input.
public abstract class RxUITask<T> {
    private final T inData;

    public RxUITask(T inData) {
        this.inData = inData;
    }

    public T getInData() {
        return inData;
    }

    public abstract void doInUIThread(T t);
}
