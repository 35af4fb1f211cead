package lib.framework.core.util;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.WeakHashMap;

/**
 * Subscribers of each event type (held weakly; registering twice keeps one)
 */
public class EventBus {

    private static final EventBus instance = new EventBus();
    private final Map<Class<?>, Set<Object>> subscribers = new HashMap<>();

    public static EventBus getInstance() {
        return instance;
    }

    public synchronized void register(Object subscriber, Class<?> eventType) {
        Set<Object> set = subscribers.get(eventType);
        if (set == null) {
            set = Collections.newSetFromMap(new WeakHashMap<Object, Boolean>());
            subscribers.put(eventType, set);
        }
        set.add(subscriber);
    }

    public synchronized void unregister(Object subscriber, Class<?> eventType) {
        Set<Object> set = subscribers.get(eventType);
        if (set != null) {
            set.remove(subscriber);
        }
    }
}
