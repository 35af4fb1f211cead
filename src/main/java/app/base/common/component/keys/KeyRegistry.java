package app.base.common.component.keys;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Stand-in for the analytics service's key registry: keeps what it is given.
 */
public class KeyRegistry {

    /** Each registration as {id, key, value}, in order. */
    public static final List<String[]> entries = Collections.synchronizedList(new ArrayList<String[]>());

    public static void register(String id, String key, String value) {
        entries.add(new String[]{id, key, value});
    }
}
