/*
 * Fills data beans by reflection. parse(JSONObject) matches JSON keys to field names, and
 * parse(fields, values) pairs a name array with a value array by index; both hand each match to
 * setValue. setValue skips static and synthetic fields and honours skipNullValue. It first tries
 * convertBean, which builds nested beans and lists of beans, then falls back to convert for
 * strings, numbers, booleans, plain lists and values already of the field's type. A value that
 * cannot be stored leaves its field unchanged, and parsing goes on with the next field.
 */
package dz.app.quote;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * A bean filled from the quote protocol by field name: from a JSON object, or from a row of values
 * with the list of field names. Only the fields of getBeanFields() are set.
 */
public abstract class DZBaseBean {

    /** The fields that parsing may set; by default the ones the bean's class declares. */
    public Field[] getBeanFields() {
        // getDeclaredFields returns only the class's own fields, not inherited ones, so a bean
        // that extends another bean must override this to have the parent's fields parsed.
        return getClass().getDeclaredFields();
    }

    /** When true, a null value leaves the field as it is. */
    public boolean skipNullValue() {
        return false;
    }

    public void parse(JSONObject json) {
        if (json == null) {
            return;
        }
        for (Field field : getBeanFields()) {
            // has() only tests whether the key is there, so a key holding JSON null still reaches
            // setValue and clears a reference field unless skipNullValue is true.
            if (json.has(field.getName())) {
                setValue(field, json.opt(field.getName()));
            }
        }
    }

    public void parse(JSONArray fields, JSONArray values) {
        if (fields == null || values == null) {
            return;
        }
        Field[] beanFields = getBeanFields();
        // Pairs the two arrays by position up to the shorter length: 3 names and 2 values set only
        // the first two names. A name that matches no field is skipped.
        for (int i = 0; i < fields.length() && i < values.length(); i++) {
            String name = fields.optString(i);
            for (Field field : beanFields) {
                // The first field with the matching name takes the value, and the search stops
                // there.
                if (field.getName().equals(name)) {
                    setValue(field, values.opt(i));
                    break;
                }
            }
        }
    }

    protected void setValue(Field field, Object value) {
        int modifiers = field.getModifiers();
        if (Modifier.isStatic(modifiers) || field.isSynthetic()) {
            return;
        }
        // JSONObject.NULL is org.json's marker for a JSON null, and it is treated the same as Java
        // null.
        boolean isNull = value == null || value == JSONObject.NULL;
        if (isNull && skipNullValue()) {
            return;
        }
        try {
            field.setAccessible(true);
            // Nested beans are tried first; a null from convertBean means the field is not a bean
            // or a bean list.
            Object converted = isNull ? null : convertBean(field, value);
            if (converted == null) {
                converted = convert(field.getType(), isNull ? null : value);
            }
            // A primitive field cannot take null, so a null or unconvertible value leaves an int
            // or double as it was. A reference field, by contrast, is set to null, for example
            // when the value is not an instance of the field's type.
            if (converted == null && field.getType().isPrimitive()) {
                return;
            }
            field.set(this, converted);
        } catch (Exception ignored) {
            // a value of another shape leaves the field unchanged
        }
    }

    /** A nested bean, or a list of nested beans, from JSON objects; null for other fields. */
    static Object convertBean(Field field, Object value) throws ReflectiveOperationException {
        Class<?> type = field.getType();
        // The nested bean class needs a no-argument constructor. Without one, newInstance throws,
        // setValue's catch swallows the error, and the field keeps its value.
        if (DZBaseBean.class.isAssignableFrom(type) && value instanceof JSONObject) {
            DZBaseBean bean = (DZBaseBean) newInstance(type);
            bean.parse((JSONObject) value);
            return bean;
        }
        if (List.class.isAssignableFrom(type) && value instanceof JSONArray
                && field.getGenericType() instanceof ParameterizedType) {
            // Reads the element type from the field's declared type, so List<Tick> gives Tick. A
            // raw List or a wildcard is not a Class, so the value falls through to convert, which
            // keeps the raw items.
            Type arg = ((ParameterizedType) field.getGenericType()).getActualTypeArguments()[0];
            if (arg instanceof Class && DZBaseBean.class.isAssignableFrom((Class<?>) arg)) {
                JSONArray array = (JSONArray) value;
                List<Object> list = new ArrayList<>(array.length());
                for (int i = 0; i < array.length(); i++) {
                    JSONObject item = array.optJSONObject(i);
                    // Items that are not objects are skipped, so [{..}, 5, {..}] yields 2 beans.
                    if (item != null) {
                        DZBaseBean bean = (DZBaseBean) newInstance((Class<?>) arg);
                        bean.parse(item);
                        list.add(bean);
                    }
                }
                return list;
            }
        }
        return null;
    }

    private static Object newInstance(Class<?> type) throws ReflectiveOperationException {
        Constructor<?> constructor = type.getDeclaredConstructor();
        // setAccessible lets private or package-private no-argument constructors be used.
        constructor.setAccessible(true);
        return constructor.newInstance();
    }

    static Object convert(Class<?> type, Object value) {
        if (value == null) {
            return null;
        }
        if (type == String.class) {
            return String.valueOf(value);
        }
        if (type == int.class || type == Integer.class) {
            // Numbers are narrowed directly, so 3.9 gives 3. Text is parsed as a double and then
            // cast, so "12.7" gives 12, while "" or "-" give NaN, which casts to 0. Other
            // unparseable text throws, and the field stays unchanged.
            return value instanceof Number ? ((Number) value).intValue() : (int) parseDouble(value);
        }
        if (type == long.class || type == Long.class) {
            return value instanceof Number ? ((Number) value).longValue() : (long) parseDouble(value);
        }
        if (type == double.class || type == Double.class) {
            return value instanceof Number ? ((Number) value).doubleValue() : parseDouble(value);
        }
        if (type == float.class || type == Float.class) {
            return value instanceof Number ? ((Number) value).floatValue() : (float) parseDouble(value);
        }
        if (type == short.class || type == Short.class) {
            return value instanceof Number ? ((Number) value).shortValue() : (short) parseDouble(value);
        }
        if (type == boolean.class || type == Boolean.class) {
            if (value instanceof Boolean) {
                return value;
            }
            if (value instanceof Number) {
                // Any number that truncates to a non-zero int is true: 2 gives true, while 0 and
                // 0.5 give false.
                return ((Number) value).intValue() != 0;
            }
            // Only the text "true", in any letter case, gives true; "1" or "yes" as text give
            // false.
            return Boolean.parseBoolean(String.valueOf(value));
        }
        if (List.class.isAssignableFrom(type) && value instanceof JSONArray) {
            JSONArray array = (JSONArray) value;
            List<Object> list = new ArrayList<>(array.length());
            for (int i = 0; i < array.length(); i++) {
                // Items are kept as raw org.json values, JSONObject.NULL included, without
                // conversion.
                list.add(array.opt(i));
            }
            return list;
        }
        // This is the last resort: a JSONObject value can be stored into a JSONObject field, for
        // example.
        if (type.isInstance(value)) {
            return value;
        }
        return null;
    }

    private static double parseDouble(Object value) {
        String text = String.valueOf(value).trim();
        if (text.isEmpty() || "-".equals(text)) {
            return Double.NaN;
        }
        return Double.parseDouble(text);
    }
}
