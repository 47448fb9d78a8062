// Replacement for RxUtil2 (com.xuexiang.rxutil2), not served here: only what this project calls.
package com.xuexiang.rxutil2.rxbus;

// An event posted on RxBusUtils: the action (its key) and a payload.
public class RxEvent {
    private final String action;
    private final Object data;

    public RxEvent(String action, Object data) {
        this.action = action;
        this.data = data;
    }

    public Object getData() {
        return data;
    }
}
