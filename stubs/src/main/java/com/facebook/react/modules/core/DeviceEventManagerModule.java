// Plain stand-in for the React Native host (a JS engine and renderer cannot run on the JVM): only what this project calls.
package com.facebook.react.modules.core;

import android.util.Log;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class DeviceEventManagerModule {

    /** Events sent to JS: each is logged and kept in {@link #events}, in order. */
    public static class RCTDeviceEventEmitter {
        public final List<Event> events = new CopyOnWriteArrayList<>();

        public void emit(String eventName, Object data) {
            Log.i("RCTDeviceEventEmitter", eventName + " " + data);
            events.add(new Event(eventName, data));
        }
    }

    public static class Event {
        public final String name;
        public final Object data;

        Event(String name, Object data) {
            this.name = name;
            this.data = data;
        }
    }
}
