package app.util;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

/**
 * Reads and writes JSON through fastjson.
 */
public class Json {

    private static volatile Json instance;

    private Json() {
    }

    public static Json getInstance() {
        if (instance == null) {
            synchronized (Json.class) {
                if (instance == null) {
                    instance = new Json();
                }
            }
        }
        return instance;
    }

    /**
     * Parses the text as the given type; null for empty or malformed text.
     */
    public <T> T fromJson(String json, Type type) {
        if (TextUtils.isEmpty(json) || type == null) {
            return null;
        }
        try {
            return JSON.parseObject(json, type);
        } catch (RuntimeException e) {
            return null;
        }
    }

    /**
     * Writes the object as JSON; fastjson writes by the object's own class, whatever the type.
     */
    public String toJson(Object object, Type type) {
        return JSON.toJSONString(object);
    }

    /**
     * Parses a JSON array of the given class; an empty list for empty or malformed text.
     */
    public <T> List<T> fromJsonList(String json, Class<T> clazz) {
        if (TextUtils.isEmpty(json) || clazz == null) {
            return new ArrayList<>();
        }
        try {
            List<T> list = JSON.parseArray(json, clazz);
            return list != null ? list : new ArrayList<T>();
        } catch (RuntimeException e) {
            return new ArrayList<>();
        }
    }
}
