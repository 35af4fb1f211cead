package app.lib.common.reflect.base;

/**
 * Describes a field reached by reflection: its class, its name and the value to use
 * when it can't be read. The setters chain.
 *
 * @param <T> the field's type
 */
public class ReflectField<T> {

    public Class cls;
    public String fieldName;
    public T defaultValue;

    public ReflectField setClass(Class cls) {
        this.cls = cls;
        return this;
    }

    public ReflectField setFieldName(String fieldName) {
        this.fieldName = fieldName;
        return this;
    }

    public ReflectField setDefaultValue(T defaultValue) {
        this.defaultValue = defaultValue;
        return this;
    }
}
