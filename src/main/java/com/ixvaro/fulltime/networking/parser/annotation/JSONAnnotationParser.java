package com.ixvaro.fulltime.networking.parser.annotation;

import org.joda.time.DateTime;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.LinkedList;
import java.util.List;

/**
 * Builds a Parsable from a JSON object by reading the JSON annotations of its class. Fields come
 * first; then every TransformationMethod is called with its parsed value. A key that is missing or
 * JSON null leaves the field as it is and skips its method.
 */
public class JSONAnnotationParser {

    public static <T extends Parsable> T parse(JSONObject object, Class<T> clazz)
            throws AnnotationGenericException, UnparsableTypeException {
        T instance;
        try {
            instance = clazz.getDeclaredConstructor().newInstance();
        } catch (Exception e) {
            throw new AnnotationGenericException("Cannot create " + clazz.getName() + ": " + e);
        }

        // Fields of the class and its superclasses; they may be non-public.
        for (Class<?> c = clazz; c != null && c != Object.class; c = c.getSuperclass()) {
            for (Field field : c.getDeclaredFields()) {
                JSON.ParseAs parseAs = field.getAnnotation(JSON.ParseAs.class);
                Object value = readAnnotated(object, field.getAnnotation(JSON.Value.class),
                        field.getAnnotation(JSON.ValueCollection.class), parseAs, field.getName());
                if (value == null) {
                    continue;
                }
                try {
                    field.setAccessible(true);
                    field.set(instance, convert(value, field.getType()));
                } catch (IllegalAccessException e) {
                    throw new AnnotationGenericException("Cannot set " + field.getName() + ": " + e);
                } catch (IllegalArgumentException e) {
                    throw new UnparsableTypeException("Wrong type for field " + field.getName() + ": " + e.getMessage());
                }
            }
        }

        // Transformation methods run after every field is set, so they can read them.
        for (Method method : clazz.getMethods()) {
            if (method.getAnnotation(JSON.TransformationMethod.class) == null) {
                continue;
            }
            if (method.getParameterTypes().length != 1) {
                throw new AnnotationGenericException("Transformation method " + method.getName() + " must take one value");
            }
            Object value = readAnnotated(object, method.getAnnotation(JSON.Value.class),
                    method.getAnnotation(JSON.ValueCollection.class), method.getAnnotation(JSON.ParseAs.class),
                    method.getName());
            if (value == null) {
                continue;
            }
            try {
                method.invoke(instance, convert(value, method.getParameterTypes()[0]));
            } catch (IllegalAccessException e) {
                throw new AnnotationGenericException("Cannot call " + method.getName() + ": " + e);
            } catch (InvocationTargetException e) {
                throw new AnnotationGenericException(method.getName() + " failed: " + e.getCause());
            } catch (IllegalArgumentException e) {
                throw new UnparsableTypeException("Wrong type for method " + method.getName() + ": " + e.getMessage());
            }
        }

        return instance;
    }

    /**
     * The parsed value under the Value or ValueCollection key, or null when there is no such
     * annotation, or the key is missing or JSON null.
     */
    private static Object readAnnotated(JSONObject object, JSON.Value value, JSON.ValueCollection collection,
                                        JSON.ParseAs parseAs, String member)
            throws AnnotationGenericException, UnparsableTypeException {
        if (value != null) {
            if (object.isNull(value.key())) {
                return null;
            }
            return readValue(object.opt(value.key()), value.type(), parseAs, value.key());
        }
        if (collection != null) {
            if (object.isNull(collection.key())) {
                return null;
            }
            Object raw = object.opt(collection.key());
            if (!(raw instanceof JSONArray)) {
                throw new UnparsableTypeException("\"" + collection.key() + "\" is not an array");
            }
            JSONArray array = (JSONArray) raw;
            List<Object> list = new LinkedList<>();
            for (int i = 0; i < array.length(); i++) {
                // A null element stays null in the list.
                list.add(array.isNull(i) ? null : readValue(array.opt(i), collection.of(), parseAs, collection.key()));
            }
            return list;
        }
        if (parseAs != null) {
            throw new AnnotationGenericException(member + " has ParseAs without Value or ValueCollection");
        }
        return null;
    }

    /**
     * One JSON value read as type. Numbers and booleans may come as text and text may come as a
     * number or boolean, as org.json allows; anything else raises UnparsableTypeException.
     */
    private static Object readValue(Object raw, JSON.Type type, JSON.ParseAs parseAs, String key)
            throws AnnotationGenericException, UnparsableTypeException {
        // Wrapped so the org.json getters do the coercion.
        JSONArray holder = new JSONArray().put(raw);
        try {
            switch (type) {
                case INT:
                    return holder.getInt(0);
                case LONG:
                    return holder.getLong(0);
                case DOUBLE:
                    return holder.getDouble(0);
                case BOOL:
                    return holder.getBoolean(0);
                case STRING:
                    if (raw instanceof JSONObject || raw instanceof JSONArray) {
                        throw new UnparsableTypeException("\"" + key + "\" is not text");
                    }
                    return holder.getString(0);
                case DATE:
                    String date = holder.getString(0);
                    // An empty date counts as no date.
                    if (date.length() == 0) {
                        return null;
                    }
                    return new DateTime(date).toDate();
                case OBJ:
                    if (parseAs == null) {
                        throw new AnnotationGenericException("\"" + key + "\" is an object without ParseAs");
                    }
                    if (!Parsable.class.isAssignableFrom(parseAs.value())) {
                        throw new AnnotationGenericException(parseAs.value().getName() + " is not Parsable");
                    }
                    if (!(raw instanceof JSONObject)) {
                        throw new UnparsableTypeException("\"" + key + "\" is not an object");
                    }
                    return parse((JSONObject) raw, parseAs.value().asSubclass(Parsable.class));
                default:
                    throw new AnnotationGenericException("Unknown type " + type);
            }
        } catch (JSONException | IllegalArgumentException e) {
            throw new UnparsableTypeException("\"" + key + "\" is not " + type + ": " + raw);
        }
    }

    /**
     * Narrows or widens a number to the target's number type, boxed or not.
     */
    private static Object convert(Object value, Class<?> target) {
        if (value instanceof Number) {
            Number number = (Number) value;
            if (target == int.class || target == Integer.class) {
                return number.intValue();
            } else if (target == long.class || target == Long.class) {
                return number.longValue();
            } else if (target == double.class || target == Double.class) {
                return number.doubleValue();
            }
        }
        return value;
    }

    /**
     * Base of the parser's errors; getHumanReadableReason says what went wrong.
     */
    public static class JSONParserException extends Exception {

        public JSONParserException(String reason) {
            super(reason);
        }

        public String getHumanReadableReason() {
            return getMessage();
        }
    }

    /**
     * The class or its annotations cannot be used: no public no-argument constructor, ParseAs
     * missing or not Parsable, or a transformation method that throws.
     */
    public static class AnnotationGenericException extends JSONParserException {

        public AnnotationGenericException(String reason) {
            super(reason);
        }
    }

    /**
     * A JSON value does not fit its annotation's type or its field.
     */
    public static class UnparsableTypeException extends JSONParserException {

        public UnparsableTypeException(String reason) {
            super(reason);
        }
    }
}
