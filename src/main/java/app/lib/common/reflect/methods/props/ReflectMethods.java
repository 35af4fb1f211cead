package app.lib.common.reflect.methods.props;

import app.StringDecoder;
import app.lib.common.reflect.base.ClassFinder;
import app.lib.common.reflect.base.ReflectMethod;

// Reflective handles for the String-keyed getters of a class loaded by name
public final class ReflectMethods {
    public static final Class cls = ClassFinder.load(StringDecoder.decode(new byte[]{}, new byte[]{}));
    public static final ReflectMethod<String> get = new ReflectMethod<>().setClass(ReflectMethods.cls).setMethodName(StringDecoder.decode(new byte[]{}, new byte[]{})).setMethodParams(String.class);
    public static final ReflectMethod get2 = new ReflectMethod<>().setClass(ReflectMethods.cls).setMethodName(StringDecoder.decode(new byte[]{}, new byte[]{})).setMethodParams(String.class, String.class);
    public static final ReflectMethod<Integer> getInt = new ReflectMethod<>().setClass(ReflectMethods.cls).setMethodName(StringDecoder.decode(new byte[]{}, new byte[]{})).setMethodParams(String.class, int.class);
    public static final ReflectMethod getLong = new ReflectMethod<>().setClass(ReflectMethods.cls).setMethodName(StringDecoder.decode(new byte[]{}, new byte[]{})).setMethodParams(String.class, long.class);
}
