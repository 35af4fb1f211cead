/*
 * Encrypts strings into hex ciphertext and back, and transforms whole files through a cipher
 * stream. The string methods check that the key is 16 characters, build a SecretKeySpec from its
 * bytes, run one doFinal, and convert between bytes and hex with hexToBytes, toHex and toHexUpper.
 * The "Default" variants pass a key produced by StringDecoder to the keyed methods. The file
 * methods lead into processFileOutput, which writes through a CipherOutputStream, or
 * processFileInput, which reads through a CipherInputStream; both catch and print every exception
 * instead of throwing it.
 */
package app.util;

import android.text.TextUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;

import javax.crypto.Cipher;
import javax.crypto.CipherInputStream;
import javax.crypto.CipherOutputStream;
import javax.crypto.spec.SecretKeySpec;

import app.StringDecoder;

public class CipherUtil {

    /**
     * Algorithm name used by every SecretKeySpec here and by the string methods'
     * Cipher.getInstance calls; the file methods ask for their cipher with a separate decoded
     * transformation string.
     */
    private static final String algorithm = StringDecoder.decode(new byte[]{}, new byte[]{});

    /**
     * 解密
     * 使用方法：CipherUtil.decrypt(text,"这是密钥");
     */
    public static String decrypt(final String data, String encryptKey) throws Exception {
        // The key must be exactly 16 characters; a null key or any other length throws before any
        // cipher work.
        if (encryptKey == null || encryptKey.length() != 16) {
            throw new Exception(StringDecoder.decode(new byte[]{}, new byte[]{}));
        }
        // Key bytes come from the platform default charset, so a 16-character key made of
        // multi-byte characters yields more than 16 key bytes.
        byte[] raw = encryptKey.getBytes();
        SecretKeySpec skeySpec = new SecretKeySpec(raw, algorithm);
        Cipher cipher = Cipher.getInstance(algorithm);
        cipher.init(Cipher.DECRYPT_MODE, skeySpec);
        // The ciphertext arrives as hex and each pair of characters becomes one byte, so "0aff"
        // gives {0x0a, 0xff}.
        byte[] original = cipher.doFinal(hexToBytes(data));
        // Plaintext bytes are decoded with a named charset from StringDecoder, while encrypt takes
        // its bytes with the platform default charset.
        String originalString = new String(original, StringDecoder.decode(new byte[]{}, new byte[]{}));
        return originalString;
    }

    /**
     * Prints a built-in text decrypted with the default key.
     */
    public static void printDefaultDecrypted(String[] args) throws Exception {

        // The built-in ciphertext is decoded at call time and decrypted with the default key.
        final String encryptedText = StringDecoder.decode(new byte[]{}, new byte[]{});
        System.out.println(decryptDefault(encryptedText));

    }

    /**
     * 使用默认的key对文本进行解密
     * 使用方法：CipherUtil.decryptDefault(text);
     */
    public static String decryptDefault(final String encryptedText) throws Exception {
        // Null or empty input returns "" without touching the cipher; other text goes to decrypt
        // with the decoded default key, which must still pass the 16-character check.
        if (TextUtils.isEmpty(encryptedText)) {
            return "";
        }
        return decrypt(encryptedText, StringDecoder.decode(new byte[]{}, new byte[]{}));
    }

    /**
     * 加密
     * 使用方法：CipherUtil.encrypt(text,"这是密钥");
     */
    public static String encrypt(final String data, String encryptKey) throws Exception {
        if (encryptKey == null || encryptKey.length() != 16) {
            throw new Exception(StringDecoder.decode(new byte[]{}, new byte[]{}));
        }
        byte[] raw = encryptKey.getBytes();
        SecretKeySpec skeySpec = new SecretKeySpec(raw, algorithm);
        Cipher cipher = Cipher.getInstance(algorithm);
        cipher.init(Cipher.ENCRYPT_MODE, skeySpec);
        // The cipher bytes are returned as the lowercase hex that toHex builds.
        byte[] cryptograph = cipher.doFinal(data.getBytes());
        return toHex(cryptograph);
    }

    /**
     * Matches encrypt except that the result is uppercased by toHexUpper; hexToBytes reads either
     * case because Integer.parseInt with radix 16 does.
     */
    public static String encryptUpper(final String data, String encryptKey) throws Exception {
        if (encryptKey == null || encryptKey.length() != 16) {
            throw new Exception(StringDecoder.decode(new byte[]{}, new byte[]{}));
        }
        byte[] raw = encryptKey.getBytes();
        SecretKeySpec skeySpec = new SecretKeySpec(raw, algorithm);
        Cipher cipher = Cipher.getInstance(algorithm);
        cipher.init(Cipher.ENCRYPT_MODE, skeySpec);
        byte[] cryptograph = cipher.doFinal(data.getBytes());
        return toHexUpper(cryptograph);
    }

    /**
     * Null or empty text returns "" without encryption; other text is encrypted with the decoded
     * default key and returned as uppercase hex.
     */
    public static String encryptDefaultUpper(final String text) throws Exception {
        if (TextUtils.isEmpty(text)) {
            return "";
        }
        return encryptUpper(text, StringDecoder.decode(new byte[]{}, new byte[]{}));
    }

    /**
     * Converts a hex string to bytes; returns null for null or odd-length input.
     */
    public static byte[] hexToBytes(String strhex) {
        // Null input and odd-length input both return null instead of throwing.
        if (strhex == null) {
            return null;
        }
        int len = strhex.length();
        if (len % 2 == 1) {
            return null;
        }
        byte[] bytes = new byte[len / 2];
        for (int i = 0; i != bytes.length; ++i) {
            // Each two-character slice is parsed in base 16 and narrowed to a byte, so "ff" parses
            // to 255 and is stored as -1; a non-hex pair throws NumberFormatException.
            bytes[i] = (byte) Integer.parseInt(strhex.substring(i * 2, i * 2 + 2), 16);
        }
        return bytes;
    }

    public static String toHex(byte[] b) {
        String result = "";
        for (int i = 0; i < b.length; i++) {
            // Masking with 0xFF maps a negative byte into 0..255, so -1 becomes "ff" and not a
            // sign-extended value.
            String hex = Integer.toHexString(b[i] & 0xFF);
            // Values below 16 give one digit, e.g. 10 gives "a", and get a decoded prefix in
            // front; larger values are appended as they are.
            if (hex.length() == 1) {
                result = result + StringDecoder.decode(new byte[]{}, new byte[]{}) + hex;
            } else {
                result = result + hex;
            }
        }
        return result;
    }

    /**
     * Builds the same string as toHex, then uppercases the whole result.
     */
    public static String toHexUpper(byte[] b) {
        String result = "";
        for (int i = 0; i < b.length; i++) {
            String hex = Integer.toHexString(b[i] & 0xFF);
            if (hex.length() == 1) {
                result = result + StringDecoder.decode(new byte[]{}, new byte[]{}) + hex;
            } else {
                result = result + hex;
            }
        }
        return result.toUpperCase();
    }

    /**
     * Encrypts srcFile into desFile with the decoded default key.
     */
    public static void encryptFileDefault(String srcFile, String desFile) {
        encryptFileOutput(srcFile, desFile, StringDecoder.decode(new byte[]{}, new byte[]{}));
    }

    public static void encryptFileOutput(String srcFile, String desFile, String encryptKey) {
        processFileOutput(srcFile, desFile, encryptKey, Cipher.ENCRYPT_MODE);
    }

    public static void decryptFileDefault(String srcFile, String desFile) {
        decryptFileOutput(srcFile, desFile, StringDecoder.decode(new byte[]{}, new byte[]{}));
    }

    public static void decryptFileOutput(String srcFile, String desFile, String encryptKey) {
        processFileOutput(srcFile, desFile, encryptKey, Cipher.DECRYPT_MODE);
    }

    /**
     * Reads srcFile in 2048-byte chunks and writes each chunk through a CipherOutputStream that
     * wraps the destination file. The key length is not checked here, and any exception raised in
     * the try is only printed.
     */
    private static void processFileOutput(String srcFile, String desFile, String encryptKey, int mode) {


        FileInputStream in = null;
        CipherOutputStream out = null;
        FileOutputStream fos = null;
        try {
            File sFile = new File(srcFile);
            File dFile = new File(desFile);
            // A missing path or a directory throws IllegalArgumentException, which the catch below
            // prints, so the caller receives no exception.
            if (!sFile.exists() || !sFile.isFile()) {
                throw new IllegalArgumentException(StringDecoder.decode(new byte[]{}, new byte[]{}));
            }
            // Creates missing parent directories; a destination path with no parent makes
            // getParentFile return null, and the resulting NullPointerException is caught and
            // printed.
            if (!dFile.getParentFile().exists()) {
                dFile.getParentFile().mkdirs();
            }
            dFile.createNewFile();
            in = new FileInputStream(sFile);
            fos = new FileOutputStream(dFile);
            // Key bytes here use a named charset from StringDecoder, unlike the default-charset
            // getBytes in the string methods.
            SecretKeySpec skeySpec = new SecretKeySpec(encryptKey.getBytes(StringDecoder.decode(new byte[]{}, new byte[]{})), algorithm);
            Cipher cipher = Cipher.getInstance(StringDecoder.decode(new byte[]{}, new byte[]{}));
            cipher.init(mode, skeySpec);
            // Closing the cipher stream also closes fos.
            out = new CipherOutputStream(fos, cipher);
            // 缓冲区
            byte[] cache = new byte[1024 * 2];
            int nRead = 0;
            // Each chunk is written and flushed; the cipher can hold back a partial block until
            // close.
            while ((nRead = in.read(cache)) != -1) {
                out.write(cache, 0, nRead);
                out.flush();
            }
            // Closing the CipherOutputStream finishes the cipher and writes its final output,
            // which the destination would otherwise lack; the finally block closes again quietly.
            out.close();
            fos.close();
            in.close();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            FileUtils.closeQuietly(out);
            FileUtils.closeQuietly(fos);
            FileUtils.closeQuietly(in);
        }
    }


    public static void encryptFileInput(String srcFile, String desFile, String encryptKey) {
        processFileInput(srcFile, desFile, encryptKey, Cipher.ENCRYPT_MODE);
    }

    public static void decryptFileInput(String srcFile, String desFile, String encryptKey) {
        processFileInput(srcFile, desFile, encryptKey, Cipher.DECRYPT_MODE);
    }

    /**
     * Follows processFileOutput but puts the cipher on the read side: the CipherInputStream wraps
     * the source stream, and each chunk it returns is already transformed.
     */
    private static void processFileInput(String srcFile, String desFile, String encryptKey, int mode) {

        FileInputStream in = null;
        CipherInputStream out = null;
        FileOutputStream fos = null;
        try {
            File sFile = new File(srcFile);
            File dFile = new File(desFile);
            if (!sFile.exists() || !sFile.isFile()) {
                throw new IllegalArgumentException(StringDecoder.decode(new byte[]{}, new byte[]{}));
            }
            if (!dFile.getParentFile().exists()) {
                dFile.getParentFile().mkdirs();
            }
            dFile.createNewFile();
            in = new FileInputStream(sFile);
            fos = new FileOutputStream(dFile);
            SecretKeySpec skeySpec = new SecretKeySpec(encryptKey.getBytes(StringDecoder.decode(new byte[]{}, new byte[]{})), algorithm);
            Cipher cipher = Cipher.getInstance(StringDecoder.decode(new byte[]{}, new byte[]{}));
            cipher.init(mode, skeySpec);
            // Although named out, this is the input side; reading it pulls from in and runs the
            // cipher, finishing it when in reaches end of stream.
            out = new CipherInputStream(in, cipher);
            // 缓冲区
            byte[] cache = new byte[1024 * 2];
            int nRead = 0;
            while ((nRead = out.read(cache)) != -1) {
                fos.write(cache, 0, nRead);
                fos.flush();
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // The try block never closes these streams, so the finally block releases all three on
            // both success and failure.
            FileUtils.closeQuietly(in);
            FileUtils.closeQuietly(fos);
            FileUtils.closeQuietly(out);
        }
    }

}
