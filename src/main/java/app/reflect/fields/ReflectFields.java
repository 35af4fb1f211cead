package app.reflect.fields;

import app.StringDecoder;
import app.lib.common.reflect.base.ClassFinder;
import app.lib.common.reflect.base.ReflectField;

public class ReflectFields {
    public static final Class cls = ClassFinder.load(StringDecoder.decode(new byte[]{}, new byte[]{}));
    public static final ReflectField<Integer> mContainerId = new ReflectField<>().setClass(ReflectFields.cls).setFieldName(StringDecoder.decode(new byte[]{}, new byte[]{})).setDefaultValue(0);

}
