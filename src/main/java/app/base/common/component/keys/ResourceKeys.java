/*
 * Holds string constants decoded through StringDecoder when the class is initialized: nine on the
 * outer class and nine on the nested Keys class. Two static helpers pass an id, a key and a value
 * on to KeyRegistry.register.
 */
package app.base.common.component.keys;

import app.StringDecoder;

public class ResourceKeys {
    /**
     * Each constant is computed by StringDecoder.decode at class initialization, not at compile
     * time, so it is not a compile-time constant and is not inlined into callers.
     */
    public static final String KEY_1 = StringDecoder.decode(new byte[] {},
            new byte[] {});
    public static final String KEY_2 = StringDecoder.decode(new byte[] {}, new byte[] {});
    public static final String KEY_3 = StringDecoder.decode(new byte[] {}, new byte[] {});
    public static final String KEY_4 = StringDecoder.decode(new byte[] {}, new byte[] {});
    public static final String KEY_5 = StringDecoder.decode(new byte[] {},
            new byte[] {});
    public static final String KEY_6 = StringDecoder.decode(new byte[] {}, new byte[] {});
    public static final String KEY_7 = StringDecoder.decode(new byte[] {}, new byte[] {});
    public static final String KEY_8 = StringDecoder.decode(new byte[] {}, new byte[] {});
    public static final String KEY_9 = StringDecoder.decode(new byte[] {}, new byte[] {});

    /**
     * Keys is an inner class, so creating an instance needs a ResourceKeys instance, but its
     * constants are read through the class name without one.
     */
    public class Keys {
        public static final String KEY_1 = StringDecoder.decode(new byte[] {}, new byte[] {});
        public static final String KEY_2 = StringDecoder.decode(new byte[] {},
                new byte[] {});
        public static final String KEY_3 = StringDecoder.decode(new byte[] {}, new byte[] {});
        public static final String KEY_4 = StringDecoder.decode(new byte[] {},
                new byte[] {});
        public static final String KEY_5 = StringDecoder.decode(new byte[] {}, new byte[] {});
        public static final String KEY_6 = StringDecoder.decode(new byte[] {}, new byte[] {});
        public static final String KEY_7 = StringDecoder.decode(new byte[] {}, new byte[] {});
        public static final String KEY_8 = StringDecoder.decode(new byte[] {}, new byte[] {});
        public static final String KEY_9 = StringDecoder.decode(new byte[] {}, new byte[] {});
    }

    // Uses the id as the key as well.
    public static void register(String id, String value) {
        KeyRegistry.register(id, id, value);
    }

    /**
     * Passes all three arguments to KeyRegistry.register unchanged, in the order id, key, value.
     */
    public static void registerWithKey(String id, String key, String value) {
        KeyRegistry.register(id, key, value);
    }
}
