/*
 * ParameterizedType built by hand to describe generic response types for parsing. It holds a raw
 * class and its type arguments and has no owner type. It equals any ParameterizedType with the
 * same raw type, no owner and equal arguments, so it can match the JDK's own instances.
 */
package app.net.request;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.Arrays;

/**
 * A parameterized type built at run time, e.g. ResponseBean&lt;ApiResult&lt;E&gt;&gt;
 */
public class GenericType implements ParameterizedType {
    private final Class<?> rawType;
    private final Type[] arguments;

    public GenericType(Class<?> rawType, Type... arguments) {
        this.rawType = rawType;
        this.arguments = arguments;
    }

    @Override
    public Type[] getActualTypeArguments() {
        // Returns a copy, so callers can't change the stored arguments.
        return arguments.clone();
    }

    @Override
    public Type getRawType() {
        return rawType;
    }

    @Override
    public Type getOwnerType() {
        return null;
    }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof ParameterizedType)) {
            return false;
        }
        ParameterizedType other = (ParameterizedType) o;
        return rawType.equals(other.getRawType()) && other.getOwnerType() == null
                && Arrays.equals(arguments, other.getActualTypeArguments());
    }

    @Override
    public int hashCode() {
        return Arrays.hashCode(arguments) ^ rawType.hashCode();
    }
}
