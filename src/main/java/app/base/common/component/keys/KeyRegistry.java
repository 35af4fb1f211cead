package app.base.common.component.keys;

/**
 * Stand-in for the analytics service's key registry: takes what it is given and keeps nothing.
 */
public class KeyRegistry {

    public static void register(String id, String key, String value) {
    }
}
