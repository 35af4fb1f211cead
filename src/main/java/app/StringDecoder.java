package app;

import java.nio.charset.StandardCharsets;

/**
 * Stands where the app's hidden strings are read. It decodes nothing: each method
 * returns the bytes of its first argument as text and never applies the second.
 */
public class StringDecoder {

    public static String decode(byte[] data, byte[] key) {
        return new String(data, StandardCharsets.UTF_8);
    }

    public static String ByteStringDecoder(byte[] data, byte[] key) {
        return decode(data, key);
    }
}
