/*
 * Computes message digests and returns them as lowercase hexadecimal text, for strings, byte
 * arrays, whole files and a byte range of a file, plus a reversible per-character XOR. The
 * algorithm name and other literals come from StringDecoder.decode at each call, so every method
 * gets its own MessageDigest instance and no state is shared. Failures are signalled by the return
 * value: an empty string from getMd5 and getFileMd5, and null from getPartialFileMd5.
 */
package app.util;

import java.io.File;
import java.io.FileInputStream;
import java.io.RandomAccessFile;
import java.math.BigInteger;
import java.security.MessageDigest;

import app.StringDecoder;

public class Md5Utils {
    /**
     * 计算字符串的摘要值
     *
     * @param inStr 输入的字符串
     * @return 输入字符串的摘要(十六进制)
     */
    public static String getMd5(String inStr) {
        // The conversion uses the platform default charset, so the same text can hash differently
        // on machines with different defaults.
        return getMd5(inStr.getBytes());
    }

    /**
     * 计算输入的二进制数据的摘要值
     * Calculate digest as hex string.
     *
     * @param bytes Bytes to hash.
     * @return hex digest, or an empty string if the digest is unavailable.
     */
    public static String getMd5(byte[] bytes) {
        MessageDigest messageDigest = null;//获得摘要工具类实例
        try {
            messageDigest = MessageDigest.getInstance(StringDecoder.decode(new byte[]{}, new byte[]{}));
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
        byte[] digest = messageDigest.digest(bytes);//获得字节流输出

        StringBuffer buf = new StringBuffer();
        for (int offset = 0; offset < digest.length; offset++) {
            int i = digest[offset];
            // Java bytes are signed, so adding 256 maps for example -1 to 255 and keeps
            // toHexString from producing a sign-extended value.
            if (i < 0) i += 256;
            // Values below 16 give only one hex digit, so a prefix is appended first to keep every
            // byte two characters wide.
            if (i < 16) buf.append(StringDecoder.decode(new byte[]{}, new byte[]{}));
            buf.append(Integer.toHexString(i));
        }
        return buf.toString();
    }

    public static String getPartialFileMd5(File file, long offset, int length) {
        RandomAccessFile raf = null;
        MessageDigest md;
        byte[] buffer = new byte[65536];

        try {
            md = MessageDigest.getInstance(StringDecoder.decode(new byte[]{}, new byte[]{}));
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }

        // Each read is capped by both the 64 KiB buffer and the remaining length, so the last read
        // never goes past offset + length.
        int len = 65536;

        if (length < len) {
            len = length;
        }

        int read;
        try {
            raf = new RandomAccessFile(file, StringDecoder.decode(new byte[]{}, new byte[]{}));

            raf.seek(offset);

            // The loop stops at end of file or once length bytes have been hashed. A range that
            // runs past the end hashes only the bytes that exist, and a length of 0 hashes no
            // bytes. A negative length makes read throw, which ends in null.
            while ((read = raf.read(buffer, 0, len)) != -1) {
                md.update(buffer, 0, read);

                if ((length -= read) > 0) {
                    if (length < len) {
                        len = length;
                    }
                } else {
                    break;
                }
            }

            byte[]     digest = md.digest();

            StringBuffer stringBuffer = new StringBuffer();
            for (int i = 0; i < digest.length; i++) {
                // Masking with 0xFF gives the same 0..255 value as the +256 step in getMd5.
                int b = digest[i] & 0xFF;
                if (b < 16) {
                    stringBuffer.append(StringDecoder.decode(new byte[]{}, new byte[]{}));
                }
                stringBuffer.append(Integer.toHexString(b));
            }

            return stringBuffer.toString();
        } catch (Exception e) {

        } finally {
            // The file is closed on every path, including the successful return, and errors from
            // close are ignored.
            try {
                if (raf != null) {
                    raf.close();
                }
            } catch (Exception e2) {

            }
        }

        return null;
    }

    public static void printDigests(String[] params) {
        // Prints a decoded sample text, its digest, its XOR form, and the XOR applied twice, which
        // gives back the original text.
        String text = new String(StringDecoder.decode(new byte[]{}, new byte[]{}));
        System.out.println(StringDecoder.decode(new byte[]{}, new byte[]{}) + text);
        System.out.println(StringDecoder.decode(new byte[]{}, new byte[]{}) + getMd5(text));
        System.out.println(StringDecoder.decode(new byte[]{}, new byte[]{}) + xorText(text));
        System.out.println(StringDecoder.decode(new byte[]{}, new byte[]{}) + xorText(xorText(text)));
    }

    public static String xorText(String inStr) {
        char[] arr = inStr.toCharArray();
        for (int i = 0; i < arr.length; i++) {
            // XOR with 116 is its own inverse, so xorText(xorText(s)) equals s; for example, 'a'
            // (97) becomes char 21 and then 97 again.
            arr[i] ^= 116;
        }
        return new String(arr);
    }

    /**
     * 获取文件摘要
     *
     * @param file 需要计算的文件
     * @return 文件的摘要码
     */
    public static String getFileMd5(File file) {
        // Directories and missing paths return an empty string without opening anything.
        if (!file.isFile()) {
            return "";
        }

        BigInteger bigInt;
        MessageDigest digest;
        FileInputStream in = null;
        byte[] buffer = new byte[1024];
        int len;
        try {
            digest = MessageDigest.getInstance(StringDecoder.decode(new byte[]{}, new byte[]{}));
            in = new FileInputStream(file);
            while ((len = in.read(buffer, 0, 1024)) != -1) {
                digest.update(buffer, 0, len);
            }
            in.close();
        } catch (Exception e) {
            e.printStackTrace();
            // The stream is closed quietly here because the success path closes it only after the
            // loop finishes.
            FileUtils.closeQuietly(in);
            return "";
        }

        //获取摘要
        byte[] result = digest.digest();
        // Signum 1 reads the digest as unsigned. toString(16) drops leading zeros, so a digest
        // starting with 0x0a loses one character, and the loop pads with '0' back to 32
        // characters.
        bigInt = new BigInteger(1, result);
        StringBuilder sb = new StringBuilder(bigInt.toString(16));
        while (sb.length() < 32) {
            sb.insert(0, '0');
        }
        return sb.toString();
    }
}
