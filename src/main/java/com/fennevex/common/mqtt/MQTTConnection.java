/*
 * Binds to MQTTService: once connected, it takes the service from the binder and hands it the
 * stored message callback.
 */
package com.fennevex.common.mqtt;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

public class MQTTConnection implements ServiceConnection {
    private MQTTService mqttService ;
    private MQTTMessageCallBack mqttMessageCallBack;

    @Override
    public void onServiceConnected(ComponentName name, IBinder service) {
        mqttService = ((MQTTService.CustomBinder)service).getService();
        mqttService.setMQTTMessageCallBack(mqttMessageCallBack);
    }

    @Override
    public void onServiceDisconnected(ComponentName name) {
    }


    /**
     * Returns null until onServiceConnected has run.
     */
    public MQTTService getMqttService(){
        return mqttService;
    }

    /**
     * Set this before the bind completes, because the callback reaches the service only inside
     * onServiceConnected.
     */
    public void setMQTTMessageCallBack(MQTTMessageCallBack mqttMessageCallBack) {
        this.mqttMessageCallBack = mqttMessageCallBack;
    }
}
