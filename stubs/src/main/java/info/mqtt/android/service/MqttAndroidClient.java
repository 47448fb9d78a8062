// Replacement for the Paho Android service client (info.mqtt.android.service), not served here: only what this
// project calls, on paho mqttv3 1.2.5 MqttAsyncClient with MemoryPersistence.
package info.mqtt.android.service;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import org.eclipse.paho.client.mqttv3.IMqttActionListener;
import org.eclipse.paho.client.mqttv3.IMqttDeliveryToken;
import org.eclipse.paho.client.mqttv3.IMqttToken;
import org.eclipse.paho.client.mqttv3.MqttAsyncClient;
import org.eclipse.paho.client.mqttv3.MqttCallback;
import org.eclipse.paho.client.mqttv3.MqttConnectOptions;
import org.eclipse.paho.client.mqttv3.MqttException;
import org.eclipse.paho.client.mqttv3.MqttMessage;
import org.eclipse.paho.client.mqttv3.MqttToken;
import org.eclipse.paho.client.mqttv3.persist.MemoryPersistence;

// An MQTT client whose results (action listeners, messageArrived, connectionLost) arrive on the
// Android main thread. Failures of calls without a listener are only logged.
public class MqttAndroidClient {
    private static final String TAG = "MqttAndroidClient";

    private final Handler main = new Handler(Looper.getMainLooper());
    private final String serverURI;
    private final String clientId;
    private MqttAsyncClient client;
    private MqttCallback callback;
    // Cleared by unregisterResources(): nothing is delivered to the app after that.
    private volatile boolean registered = true;

    /**
     * The context is ignored here, whereas the library's client uses it to bind its background
     * MQTT service, so this connection lives only inside this object and ends with it.
     */
    public MqttAndroidClient(Context context, String serverURI, String clientId) {
        this.serverURI = serverURI;
        this.clientId = clientId;
    }

    public String getServerURI() {
        return serverURI;
    }

    public String getClientId() {
        return clientId;
    }

    public void setCallback(MqttCallback callback) {
        this.callback = callback;
    }

    public boolean isConnected() {
        return client != null && client.isConnected();
    }

    public IMqttToken connect(MqttConnectOptions options, Object userContext, IMqttActionListener listener) {
        try {
            if (client == null) {
                client = new MqttAsyncClient(serverURI, clientId, new MemoryPersistence());
                client.setCallback(new MainThreadCallback());
            }
            return client.connect(options, userContext, onMain(listener));
        } catch (MqttException | IllegalArgumentException e) {
            MqttToken token = new MqttToken(clientId);
            token.setUserContext(userContext);
            post(() -> listener.onFailure(token, e));
            return token;
        }
    }

    /**
     * This method and the other subscribe, unsubscribe and publish methods return null when no
     * client exists yet or the call throws, whereas the library's client hands back a token from
     * each call.
     */
    public IMqttToken subscribe(String topic, int qos) {
        try {
            return client == null ? null : client.subscribe(topic, qos);
        } catch (MqttException e) {
            Log.w(TAG, "subscribe " + topic, e);
            return null;
        }
    }

    public IMqttToken subscribe(String[] topics, int[] qos) {
        try {
            return client == null ? null : client.subscribe(topics, qos);
        } catch (MqttException e) {
            Log.w(TAG, "subscribe", e);
            return null;
        }
    }

    public IMqttToken unsubscribe(String[] topics) {
        try {
            return client == null ? null : client.unsubscribe(topics);
        } catch (MqttException e) {
            Log.w(TAG, "unsubscribe", e);
            return null;
        }
    }

    public IMqttDeliveryToken publish(String topic, byte[] payload, int qos, boolean retained) {
        try {
            return client == null ? null : client.publish(topic, payload, qos, retained);
        } catch (MqttException e) {
            Log.w(TAG, "publish " + topic, e);
            return null;
        }
    }

    // Ends the connection; when done the callback's connectionLost(null) marks a requested disconnect.
    public IMqttToken disconnect() {
        // No token is returned when there is no open connection, unlike the library's client,
        // which gives one from every disconnect call.
        if (client == null || !client.isConnected()) {
            return null;
        }
        try {
            return client.disconnect(null, new IMqttActionListener() {
                @Override
                public void onSuccess(IMqttToken token) {
                    post(() -> {
                        if (callback != null) {
                            callback.connectionLost(null);
                        }
                    });
                }

                @Override
                public void onFailure(IMqttToken token, Throwable e) {
                    Log.w(TAG, "disconnect", e);
                }
            });
        } catch (MqttException e) {
            Log.w(TAG, "disconnect", e);
            return null;
        }
    }

    public void unregisterResources() {
        registered = false;
    }

    // Releases the client, dropping its connection first if it is still open.
    public void close() {
        if (client == null) {
            return;
        }
        try {
            if (client.isConnected()) {
                client.disconnectForcibly(0, 1000);
            }
            client.close(true);
        } catch (MqttException e) {
            Log.w(TAG, "close", e);
        }
        client = null;
    }

    private void post(Runnable r) {
        main.post(() -> {
            if (registered) {
                r.run();
            }
        });
    }

    private IMqttActionListener onMain(IMqttActionListener listener) {
        if (listener == null) {
            return null;
        }
        return new IMqttActionListener() {
            @Override
            public void onSuccess(IMqttToken token) {
                post(() -> listener.onSuccess(token));
            }

            @Override
            public void onFailure(IMqttToken token, Throwable e) {
                post(() -> listener.onFailure(token, e));
            }
        };
    }

    private class MainThreadCallback implements MqttCallback {
        @Override
        public void connectionLost(Throwable cause) {
            post(() -> {
                if (callback != null) {
                    callback.connectionLost(cause);
                }
            });
        }

        @Override
        public void messageArrived(String topic, MqttMessage message) {
            post(() -> {
                if (callback != null) {
                    try {
                        callback.messageArrived(topic, message);
                    } catch (Exception e) {
                        Log.w(TAG, "messageArrived " + topic, e);
                    }
                }
            });
        }

        @Override
        public void deliveryComplete(IMqttDeliveryToken token) {
            post(() -> {
                if (callback != null) {
                    callback.deliveryComplete(token);
                }
            });
        }
    }
}
