package app.util;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import app.StringDecoder;

public class StringUtils {

    public static final String LITERAL_ONE = StringDecoder.decode(new byte[]{}, new byte[]{});
    public static final String LITERAL_TWO = StringDecoder.decode(new byte[]{}, new byte[]{});

    public static String firstWord(String text) {
        text = text.trim();
        int spaceIndex = text.indexOf(' ');
        if (spaceIndex == -1) {
            return text;
        } else {
            return text.substring(0, spaceIndex);
        }
    }

    public static int countOccurrences(String text, String sub) {
        if (sub == null || sub.length() == 0) {
            return 0;
        }
        int count = 0;
        for (int index = text.indexOf(sub); index != -1; index = text.indexOf(sub)) {
            count++;
            text = text.substring(index + sub.length());
        }
        return count;
    }

    public static boolean isValidIdCard(String idCard) {
        if (TextUtils.isEmpty(idCard) || idCard.length() != 18) {
            return false;
        }
        String partIdCard = idCard.substring(0, 17);
        if (!matchesPattern(partIdCard)) {
            return false;
        }
        return true;
    }

    public static String maskIdCard(String idCard) {
        if (TextUtils.isEmpty(idCard) || idCard.length() != 18) {
            return idCard;
        }
        return idCard.substring(0, 6) + StringDecoder.decode(new byte[]{}, new byte[]{}) + idCard.substring(15);
    }


    public static boolean containsPattern(String str) {
        Pattern pattern = Pattern.compile(StringDecoder.decode(new byte[]{}, new byte[]{}));
        Matcher matcher = pattern.matcher(str);
        return matcher.find();
    }


    public static boolean matchesPattern(final String str) {
        Pattern pattern = Pattern.compile(StringDecoder.decode(new byte[]{}, new byte[]{}));
        Matcher matcher = pattern.matcher(str);
        return matcher.matches();
    }

    public static int firstNonWhitespaceIndex(String str) {
        return skipWhitespace(str, 0);
    }

    public static int skipWhitespace(String str, int index) {
        while (index < str.length() && isWhitespace(str.charAt(index))) {
            index++;
        }
        return index;
    }


    public static String join(List<String> list, char separator, boolean empty) {
        if (list == null && empty) {
            return "";
        } else if (list == null && !empty) {
            return null;
        }
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < list.size(); i++) {
            sb.append(list.get(i));
            if (i < list.size() - 1) {
                sb.append(separator);
            }
        }
        return sb.toString();
    }

    public static boolean isEmptyOrNull(String str) {
        if (TextUtils.isEmpty(str)) {
            return true;
        } else if (str.equals(StringDecoder.decode(new byte[]{}, new byte[]{}))) {
            return true;
        } else {
            return false;
        }
    }

    public static String defaultIfEmpty(String str, String dstStr) {
        if (TextUtils.isEmpty(str)) {
            return dstStr;
        } else if (str.equals(StringDecoder.decode(new byte[]{}, new byte[]{}))) {
            return dstStr;
        } else {
            return str;
        }
    }

    public static String emptyIfNa(String str) {
        if (StringDecoder.decode(new byte[]{}, new byte[]{}).equals(str)) {
            return "";
        } else {
            return str;
        }
    }

    public static String emptyIfNull(String str) {
        if (TextUtils.isEmpty(str)) {
            return "";
        } else if (str.equals(StringDecoder.decode(new byte[]{}, new byte[]{}))) {
            return "";
        } else {
            return str;
        }
    }

    public static String removeCarriageReturns(final String string) {
        StringBuilder ret = new StringBuilder();
        for (int i = 0; i < string.length(); i++) {
            char c = string.charAt(i);
            if (c != '\r') {
                ret.append(c);
            }
        }
        return ret.toString().trim();
    }

    public static String extractDigits(String str) {
        StringBuilder sb = new StringBuilder();
        for (int index = 0; index < str.length(); index++) {
            char ch = str.charAt(index);
            if (ch >= '0' && ch <= '9') {
                sb.append(ch);
            }
        }
        return sb.toString();
    }

    public static List<String> splitString(String text, String splitBy, boolean keepEmpty) {
        List<String> tokens = new ArrayList<String>();
        int index = 0;
        while (index < text.length()) {
            int match = text.indexOf(splitBy, index);
            if (match == -1) {
                tokens.add(text.substring(index));
                break;
            }
            if (keepEmpty || match > index) {
                tokens.add(text.substring(index, match));
            }
            index = match + splitBy.length();
        }
        return tokens;
    }

    public static String substringBeforeAny(String text, String chars) {
        for (int i = 0; i < text.length(); i++) {
            if (chars.indexOf(text.charAt(i)) != -1) {
                return text.substring(0, i);
            }
        }
        return text;
    }

    public static String stripExtension(String filename) {
        int lastDot = filename.lastIndexOf('.');
        if (lastDot < 0) {
            return filename;
        }
        return filename.substring(0, lastDot);
    }

    public static boolean isWhitespace(char ch) {
        return ch == ' ' || ch == '\t' || ch == '\n' || ch == '\r';
    }

    public static List<String> splitByAny(String text, String splitBy, boolean keepEmpty) {
        List<String> tokens = new ArrayList<String>();
        int index = 0;
        while (index < text.length()) {
            int match;
            for (match = index; match < text.length(); match++) {
                if (splitBy.indexOf(text.charAt(match)) != -1) {
                    break;
                }
            }
            if (keepEmpty || match > index) {
                tokens.add(text.substring(index, match));
            }
            index = match + 1;
        }
        return tokens;
    }

    public static String safeSubstring(String text, int begin, int end) {
        if (begin < 0) {
            begin = 0;
        }
        if (end > text.length()) {
            end = text.length();
        }
        return text.substring(begin, end);
    }


    public static String truncate(String text, int length) {
        if (!TextUtils.isEmpty(text)) {
            if (text.length() > length) {
                return text.substring(0, length) + StringDecoder.decode(new byte[]{}, new byte[]{});
            }
        }
        return text;
    }

    public static String stripProtocol(String url) {
        if (url.startsWith(StringDecoder.decode(new byte[]{}, new byte[]{}))) {
            url = url.substring(7);
        } else if (url.startsWith(StringDecoder.decode(new byte[]{}, new byte[]{}))) {
            url = url.substring(8);
        }
        for (int i = 0; i < url.length(); i++) {
            if (url.charAt(i) == '/') {
                url = url.substring(i);
                break;
            }
        }
        return url;
    }

    public static String capitalize(String str) {
        int firstIndex = 0;
        if (str == null || str.length() == 0) {
            return "";
        }
        char ch = str.charAt(firstIndex);
        if (Character.isUpperCase(ch)) {
            return str;
        }
        return Character.toString(Character.toUpperCase(ch))
                + str.substring(firstIndex + 1);
    }
}
