/*
 * Replaces bindService and unbindService on Robolectric's context. A bind with BIND_AUTO_CREATE to
 * an explicit component builds and creates that service once and registers its onBind binder. Each
 * unbind drops its connection, and the service is destroyed once no remaining connection names it.
 * The state is static and is cleared whenever a new application appears.
 */
package com.fennevex.app;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowContextImpl;

import java.util.HashMap;
import java.util.Map;

/**
 * Android creates a service on its first bind with BIND_AUTO_CREATE and destroys it after its last unbind;
 * Robolectric only records binds, so here the bound service is created and handed to the connection as Android does.
 */
@Implements(className = ShadowContextImpl.CLASS_NAME)
public class ShadowBoundService extends ShadowContextImpl {
    /**
     * Created services keyed by class name, at most one per name.
     */
    private static final Map<String, ServiceController<Service>> running = new HashMap<>();
    /**
     * The service class each connection is bound to; the value is null for an intent with no
     * component.
     */
    private static final Map<ServiceConnection, String> connections = new HashMap<>();
    /**
     * The application the two maps belong to; a different one marks a new test.
     */
    private static Application application;

    @Implementation
    @Override
    @SuppressWarnings("unchecked")
    protected boolean bindService(Intent intent, ServiceConnection connection, int flags) {
        if (application != RuntimeEnvironment.getApplication()) {
            // a new test: the services of the last one went with its application
            application = RuntimeEnvironment.getApplication();
            running.clear();
            connections.clear();
        }
        // Only explicit intents name a class to build; implicit ones go straight to Robolectric's
        // recording.
        String name = intent.getComponent() == null ? null : intent.getComponent().getClassName();
        // A second bind to the same class reuses the running service instead of creating it again.
        if (name != null && (flags & Context.BIND_AUTO_CREATE) != 0 && !running.containsKey(name)) {
            try {
                ServiceController<Service> service = Robolectric.buildService((Class<Service>) Class.forName(name), intent).create();
                running.put(name, service);
                // Registers the binder returned by onBind so that the bind below hands it to the
                // connection.
                shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindServiceForIntent(
                        intent, intent.getComponent(), service.get().onBind(intent));
            } catch (ClassNotFoundException e) {
                throw new IllegalStateException(e);
            }
        }
        // Recorded even when name is null, so that unbind can remove it.
        connections.put(connection, name);
        // Called last, after the binder is registered, so the connection receives that binder.
        return super.bindService(intent, connection, flags);
    }

    @Implementation
    @Override
    protected void unbindService(ServiceConnection connection) {
        super.unbindService(connection);
        // Removing first means containsValue sees only the other connections. For example, with
        // two connections to one service, the first unbind keeps it and the second destroys it.
        String name = connections.remove(connection);
        if (name != null && !connections.containsValue(name) && running.containsKey(name)) {
            running.remove(name).destroy();
        }
    }
}
