package com.fennevex.base.common;

/**
 * App-wide EventBus event: an id naming what happened ("appOnFront", "sendMqttInstruction",
 * "arrivedMqttInstruction" ...) and, for some ids, a text message (an MQTT payload or command).
 */
public class GlobalEventBus {
    private final String id;
    private final String message;

    public GlobalEventBus(String id) {
        this(id, null);
    }

    public GlobalEventBus(String id, String message) {
        this.id = id;
        this.message = message;
    }

    public String getId() {
        return id;
    }

    public String getMessage() {
        return message;
    }
}
