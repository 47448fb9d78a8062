// Replacement for RxUtil2 (com.xuexiang.rxutil2), not served here: only what this project calls.
package com.xuexiang.rxutil2.rxbus;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.subjects.PublishSubject;
import io.reactivex.subjects.Subject;

// Event bus on one RxJava subject: events are posted under a key (from any thread) and
// delivered on the main thread to every subscriber registered under that key.
public final class RxBusUtils {
    private static final RxBusUtils INSTANCE = new RxBusUtils();

    private final Subject<Posted> bus = PublishSubject.<Posted>create().toSerialized();
    private final Map<String, List<SubscribeInfo<?>>> subscriptions = new ConcurrentHashMap<>();

    private RxBusUtils() {
    }

    public static RxBusUtils get() {
        return INSTANCE;
    }

    public void post(String key, Object event) {
        bus.onNext(new Posted(key, event));
    }

    @SuppressWarnings("unchecked")
    public <T> SubscribeInfo<T> onMainThread(String key, Consumer<T> consumer) {
        SubscribeInfo<T> info = new SubscribeInfo<>(bus
                .filter(posted -> posted.key.equals(key))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(posted -> consumer.accept((T) posted.event), Throwable::printStackTrace));
        subscriptions.computeIfAbsent(key, k -> new CopyOnWriteArrayList<>()).add(info);
        return info;
    }

    public void unregister(String key, SubscribeInfo<?> info) {
        List<SubscribeInfo<?>> list = subscriptions.get(key);
        if (list != null) {
            list.remove(info);
        }
        info.disposable.dispose();
    }

    public void unregisterAll(String key) {
        List<SubscribeInfo<?>> list = subscriptions.remove(key);
        if (list != null) {
            for (SubscribeInfo<?> info : list) {
                info.disposable.dispose();
            }
        }
    }

    private static final class Posted {
        final String key;
        final Object event;

        Posted(String key, Object event) {
            this.key = key;
            this.event = event;
        }
    }
}
