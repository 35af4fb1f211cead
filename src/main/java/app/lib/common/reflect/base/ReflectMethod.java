package app.lib.common.reflect.base;

/**
 * Describes a method reached by reflection: its class, its name and its parameter
 * types. The setters chain.
 *
 * @param <T> the method's return type
 */
public class ReflectMethod<T> {

    public Class cls;
    public String methodName;
    public Class<?>[] methodParams = new Class<?>[0];

    public ReflectMethod setClass(Class cls) {
        this.cls = cls;
        return this;
    }

    public ReflectMethod setMethodName(String methodName) {
        this.methodName = methodName;
        return this;
    }

    public ReflectMethod setMethodParams(Class<?>... methodParams) {
        this.methodParams = methodParams != null ? methodParams : new Class<?>[0];
        return this;
    }
}
