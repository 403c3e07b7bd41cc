// Part of the Firebase stand-in family (no counterpart in the real SDK): the value mapping that
// Firestore and the Realtime Database do between app objects and stored data. Stored data is
// plain: HashMap, ArrayList, String, Boolean, Long (every whole number), Double (every other
// number), and the Firebase value types (GeoPoint, FieldValue, ...) and Date as they are.
// A POJO is stored as a map of its public getters (getX/isX) and public fields; reading a map
// into a class fills its setters (setX) or public fields, narrowing numbers to the target type
// and mapping nested maps and lists onto the declared (generic) types.
package com.google.firebase.standin;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class Values {
    private Values() {
    }

    /** The stored form of an app value; also a deep copy of stored data. */
    public static Object toPlain(Object value) {
        if (value == null || value instanceof String || value instanceof Boolean) {
            return value;
        }
        if (value instanceof Double || value instanceof Float) {
            return ((Number) value).doubleValue();
        }
        if (value instanceof Number) {
            return ((Number) value).longValue();
        }
        // Characters are stored as strings here, whereas Firestore's class mapper rejects
        // Character values.
        if (value instanceof Character || value instanceof Enum) {
            return value.toString();
        }
        if (value instanceof Date) {
            return new Date(((Date) value).getTime());
        }
        if (value.getClass().getName().startsWith("com.google.firebase.")) {
            return value;
        }
        if (value instanceof Map) {
            Map<String, Object> map = new HashMap<>();
            for (Map.Entry<?, ?> entry : ((Map<?, ?>) value).entrySet()) {
                // Keys of any type become strings through String.valueOf here; Firestore's class
                // mapper rejects maps whose keys are not strings.
                map.put(String.valueOf(entry.getKey()), toPlain(entry.getValue()));
            }
            return map;
        }
        if (value instanceof Collection) {
            List<Object> list = new ArrayList<>();
            for (Object item : (Collection<?>) value) {
                list.add(toPlain(item));
            }
            return list;
        }
        return beanToMap(value);
    }

    private static Map<String, Object> beanToMap(Object bean) {
        Map<String, Object> map = new HashMap<>();
        try {
            for (Method method : bean.getClass().getMethods()) {
                String methodName = method.getName();
                int prefix = methodName.startsWith("get") ? 3 : methodName.startsWith("is") ? 2 : 0;
                String name = prefix == 0 ? null : propertyName(methodName, prefix);
                if (name == null || Modifier.isStatic(method.getModifiers())
                        || method.getDeclaringClass() == Object.class || method.getParameterCount() != 0
                        || method.getReturnType() == void.class) {
                    continue;
                }
                map.put(name, toPlain(method.invoke(bean)));
            }
            for (Field field : bean.getClass().getFields()) {
                int modifiers = field.getModifiers();
                if (!Modifier.isStatic(modifiers) && !Modifier.isTransient(modifiers)
                        && !map.containsKey(field.getName())) {
                    map.put(field.getName(), toPlain(field.get(bean)));
                }
            }
        } catch (ReflectiveOperationException e) {
            throw new RuntimeException("Could not serialize object of type " + bean.getClass().getName(), e);
        }
        return map;
    }

    /** getName_tc gives name_tc, getURL gives url; null when nothing follows the prefix. */
    private static String propertyName(String methodName, int prefix) {
        if (methodName.length() <= prefix) {
            return null;
        }
        char[] chars = methodName.substring(prefix).toCharArray();
        for (int i = 0; i < chars.length && Character.isUpperCase(chars[i]); i++) {
            chars[i] = Character.toLowerCase(chars[i]);
        }
        return new String(chars);
    }

    /** Maps stored data onto the given (possibly generic) type. */
    @SuppressWarnings({"unchecked", "rawtypes"})
    public static Object toType(Object value, Type type) {
        if (value == null) {
            return null;
        }
        if (type instanceof ParameterizedType) {
            ParameterizedType parameterized = (ParameterizedType) type;
            Class<?> raw = (Class<?>) parameterized.getRawType();
            Type[] args = parameterized.getActualTypeArguments();
            if (Collection.class.isAssignableFrom(raw) && value instanceof Collection) {
                List<Object> list = new ArrayList<>();
                for (Object item : (Collection<?>) value) {
                    list.add(toType(item, args[0]));
                }
                return list;
            }
            if (Map.class.isAssignableFrom(raw) && value instanceof Map) {
                Map<String, Object> map = new HashMap<>();
                for (Map.Entry<?, ?> entry : ((Map<?, ?>) value).entrySet()) {
                    map.put(String.valueOf(entry.getKey()), toType(entry.getValue(), args[1]));
                }
                return map;
            }
            return value;
        }
        if (!(type instanceof Class)) {
            return value;
        }
        Class<?> target = (Class<?>) type;
        if (value instanceof Number) {
            Number number = (Number) value;
            if (target == int.class || target == Integer.class) {
                // A long outside the 32-bit range is narrowed silently by intValue here, where
                // Firestore's class mapper throws for such a value.
                return number.intValue();
            } else if (target == long.class || target == Long.class) {
                return number.longValue();
            } else if (target == double.class || target == Double.class) {
                return number.doubleValue();
            } else if (target == float.class || target == Float.class) {
                return number.floatValue();
            } else if (target == short.class || target == Short.class) {
                return number.shortValue();
            }
            return value;
        }
        if (target.isEnum() && value instanceof String) {
            return Enum.valueOf((Class<Enum>) target, (String) value);
        }
        if (value instanceof Map && !target.isInstance(value)) {
            return mapToBean((Map<String, Object>) value, target);
        }
        return value;
    }

    private static Object mapToBean(Map<String, Object> map, Class<?> target) {
        try {
            Constructor<?> constructor = target.getDeclaredConstructor();
            constructor.setAccessible(true);
            Object bean = constructor.newInstance();
            for (Map.Entry<String, Object> entry : map.entrySet()) {
                if (entry.getValue() == null) {
                    continue;
                }
                Method setter = setter(target, entry.getKey());
                if (setter != null) {
                    setter.invoke(bean, toType(entry.getValue(), setter.getGenericParameterTypes()[0]));
                    continue;
                }
                // A key with neither a setter nor a public field is dropped silently here, whereas
                // Firestore's class mapper logs a warning for it unless the class opts out.
                Field field = field(target, entry.getKey());
                if (field != null) {
                    field.set(bean, toType(entry.getValue(), field.getGenericType()));
                }
            }
            return bean;
        } catch (ReflectiveOperationException | IllegalArgumentException e) {
            throw new RuntimeException("Could not deserialize object to " + target.getName(), e);
        }
    }

    private static Method setter(Class<?> target, String property) {
        for (Method method : target.getMethods()) {
            if (method.getName().startsWith("set") && method.getParameterCount() == 1
                    && !Modifier.isStatic(method.getModifiers())
                    && property.equals(propertyName(method.getName(), 3))) {
                return method;
            }
        }
        return null;
    }

    private static Field field(Class<?> target, String property) {
        for (Field field : target.getFields()) {
            int modifiers = field.getModifiers();
            if (field.getName().equals(property) && !Modifier.isStatic(modifiers) && !Modifier.isFinal(modifiers)) {
                return field;
            }
        }
        return null;
    }
}
