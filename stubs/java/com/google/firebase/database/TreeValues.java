/*
 * Part of the Realtime Database stand-in: turns what the app stores into tree nodes (maps,
 * lists and model objects become sorted maps; lists are keyed "0", "1", ...; nulls and empty
 * containers vanish; whole numbers become Long) and maps tree nodes back onto the classes the app
 * reads (String, numbers, Boolean, Map, List and model classes, following their declared generic
 * types, e.g. User.lotteryDetailsList as List<LotteryDetails>).
 */
package com.google.firebase.database;

import android.util.Log;

import java.lang.reflect.Array;
import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

final class TreeValues {

    /** Keys that read as 32-bit integers come first, in numeric order; then the rest as strings. */
    static final Comparator<String> KEY_ORDER = (a, b) -> {
        Integer x = index(a);
        Integer y = index(b);
        if (x != null && y != null) return Integer.compare(x, y);
        if (x != null) return -1;
        if (y != null) return 1;
        return a.compareTo(b);
    };

    private TreeValues() {
    }

    static Integer index(String key) {
        if (!key.matches("0|-?[1-9][0-9]{0,9}")) return null;
        long n = Long.parseLong(key);
        return n < Integer.MIN_VALUE || n > Integer.MAX_VALUE ? null : (int) n;
    }

    /** Appends the segments of a "a/b/c" path to into. */
    static List<String> split(String path, List<String> into) {
        for (String segment : path.split("/")) {
            if (segment.isEmpty()) continue;
            checkKey(segment);
            into.add(segment);
        }
        return into;
    }

    private static void checkKey(String key) {
        if (key.isEmpty() || key.matches(".*[.#$\\[\\]/].*")) {
            throw new IllegalArgumentException("Invalid database key: '" + key + "'");
        }
    }

    static Object get(Object node, List<String> path) {
        for (String key : path) {
            if (!(node instanceof Map)) return null;
            node = ((Map<?, ?>) node).get(key);
        }
        return node;
    }

    /** A copy of node with value at path (value null removes); maps left empty vanish. */
    @SuppressWarnings("unchecked")
    static Object put(Object node, List<String> path, int i, Object value) {
        if (i == path.size()) return value;
        TreeMap<String, Object> copy = node instanceof TreeMap
                ? new TreeMap<>((TreeMap<String, Object>) node) : new TreeMap<>(KEY_ORDER);
        String key = path.get(i);
        Object child = put(copy.get(key), path, i + 1, value);
        if (child == null) copy.remove(key);
        else copy.put(key, child);
        return copy.isEmpty() ? null : copy;
    }

    // ---- writing: app values to nodes ----

    static Object toNode(Object value) {
        if (value == null) return null;
        if (value instanceof String || value instanceof Boolean) return value;
        if (value instanceof Integer || value instanceof Long || value instanceof Short || value instanceof Byte) {
            return ((Number) value).longValue();
        }
        if (value instanceof Double || value instanceof Float) {
            double d = ((Number) value).doubleValue();
            if (d == Math.rint(d) && Math.abs(d) < 9.007199254740992E15) return (long) d;
            return d;
        }
        TreeMap<String, Object> map = new TreeMap<>(KEY_ORDER);
        if (value instanceof Map) {
            for (Map.Entry<?, ?> e : ((Map<?, ?>) value).entrySet()) {
                if (!(e.getKey() instanceof String)) {
                    throw new IllegalArgumentException("Map keys must be strings: " + e.getKey());
                }
                putChild(map, (String) e.getKey(), e.getValue());
            }
        } else if (value instanceof Collection) {
            int i = 0;
            for (Object item : (Collection<?>) value) putChild(map, String.valueOf(i++), item);
        } else if (value.getClass().isArray()) {
            for (int i = 0; i < Array.getLength(value); i++) putChild(map, String.valueOf(i), Array.get(value, i));
        } else {
            return toNode(beanToMap(value));
        }
        return map.isEmpty() ? null : map;
    }

    private static void putChild(TreeMap<String, Object> map, String key, Object value) {
        checkKey(key);
        Object child = toNode(value);
        if (child != null) map.put(key, child);
    }

    /** Public getters (getX / isX) and public fields, by property name. */
    private static Map<String, Object> beanToMap(Object bean) {
        Map<String, Object> map = new HashMap<>();
        Class<?> type = bean.getClass();
        try {
            for (Method m : type.getMethods()) {
                if (Modifier.isStatic(m.getModifiers()) || m.getParameterCount() != 0
                        || m.getDeclaringClass() == Object.class || m.getReturnType() == void.class) continue;
                String name = m.getName();
                String property = null;
                if (name.startsWith("get") && name.length() > 3) property = name.substring(3);
                else if (name.startsWith("is") && name.length() > 2
                        && (m.getReturnType() == boolean.class || m.getReturnType() == Boolean.class)) property = name.substring(2);
                if (property != null) map.put(decapitalize(property), m.invoke(bean));
            }
            for (Field f : type.getFields()) {
                int mod = f.getModifiers();
                if (Modifier.isStatic(mod) || Modifier.isTransient(mod) || map.containsKey(f.getName())) continue;
                map.put(f.getName(), f.get(bean));
            }
        } catch (ReflectiveOperationException e) {
            throw new IllegalArgumentException("Could not read " + type.getName(), e);
        }
        if (map.isEmpty()) throw new IllegalArgumentException("No properties to store on " + type.getName());
        return map;
    }

    private static String decapitalize(String s) {
        return Character.toLowerCase(s.charAt(0)) + s.substring(1);
    }

    // ---- reading: nodes to app values ----

    /** Maps become HashMaps, or ArrayLists when their keys read as a (mostly dense) array. */
    static Object plain(Object node) {
        if (!(node instanceof Map)) return node;
        Map<?, ?> map = (Map<?, ?>) node;
        List<Object> list = asList(map);
        if (list != null) {
            List<Object> result = new ArrayList<>();
            for (Object item : list) result.add(plain(item));
            return result;
        }
        Map<String, Object> result = new HashMap<>();
        for (Map.Entry<?, ?> e : map.entrySet()) result.put((String) e.getKey(), plain(e.getValue()));
        return result;
    }

    /** The children as a list by index (gaps null), or null when the keys are not array indexes. */
    private static List<Object> asList(Map<?, ?> map) {
        int max = -1;
        for (Object key : map.keySet()) {
            Integer i = index((String) key);
            if (i == null || i < 0) return null;
            max = Math.max(max, i);
        }
        if (max >= 2 * map.size()) return null;
        List<Object> list = new ArrayList<>();
        for (int i = 0; i <= max; i++) list.add(map.get(String.valueOf(i)));
        return list;
    }

    static Object convert(Object node, Type type) {
        if (node == null) return null;
        if (type instanceof ParameterizedType) {
            ParameterizedType p = (ParameterizedType) type;
            Class<?> raw = (Class<?>) p.getRawType();
            Type[] args = p.getActualTypeArguments();
            if (Collection.class.isAssignableFrom(raw)) {
                List<Object> items = node instanceof Map ? asList((Map<?, ?>) node) : null;
                if (items == null) throw mismatch(node, type);
                List<Object> result = new ArrayList<>();
                for (Object item : items) result.add(convert(item, args[0]));
                return result;
            }
            if (Map.class.isAssignableFrom(raw)) {
                if (!(node instanceof Map)) throw mismatch(node, type);
                Map<String, Object> result = new LinkedHashMap<>();
                for (Map.Entry<?, ?> e : ((Map<?, ?>) node).entrySet()) {
                    result.put((String) e.getKey(), convert(e.getValue(), args[1]));
                }
                return result;
            }
            return convert(node, raw);
        }
        if (!(type instanceof Class)) return plain(node);
        Class<?> c = (Class<?>) type;
        if (c == Object.class) return plain(node);
        if (c == String.class) {
            if (node instanceof String) return node;
            throw mismatch(node, type);
        }
        if (c == Boolean.class || c == boolean.class) {
            if (node instanceof Boolean) return node;
            throw mismatch(node, type);
        }
        if (c == Long.class || c == long.class || c == Integer.class || c == int.class
                || c == Double.class || c == double.class || c == Float.class || c == float.class) {
            if (!(node instanceof Number)) throw mismatch(node, type);
            Number n = (Number) node;
            if (c == Long.class || c == long.class) return n.longValue();
            if (c == Double.class || c == double.class) return n.doubleValue();
            if (c == Float.class || c == float.class) return n.floatValue();
            if (n.longValue() != n.intValue()) throw mismatch(node, type);
            return n.intValue();
        }
        if (Map.class.isAssignableFrom(c) || Collection.class.isAssignableFrom(c)) {
            Object value = plain(node);
            if (!c.isInstance(value)) throw mismatch(node, type);
            return value;
        }
        if (!(node instanceof Map)) throw mismatch(node, type);
        return toBean((Map<?, ?>) node, c);
    }

    private static Object toBean(Map<?, ?> node, Class<?> c) {
        try {
            Constructor<?> ctor = c.getDeclaredConstructor();
            ctor.setAccessible(true);
            Object bean = ctor.newInstance();
            Map<String, Method> setters = new HashMap<>();
            for (Method m : c.getMethods()) {
                if (!Modifier.isStatic(m.getModifiers()) && m.getParameterCount() == 1
                        && m.getName().startsWith("set") && m.getName().length() > 3) {
                    setters.put(decapitalize(m.getName().substring(3)), m);
                }
            }
            for (Map.Entry<?, ?> e : node.entrySet()) {
                String key = (String) e.getKey();
                Method setter = setters.get(key);
                if (setter != null) {
                    setter.invoke(bean, convert(e.getValue(), setter.getGenericParameterTypes()[0]));
                    continue;
                }
                Field field = publicField(c, key);
                if (field != null) {
                    field.set(bean, convert(e.getValue(), field.getGenericType()));
                } else if (!c.isAnnotationPresent(IgnoreExtraProperties.class)) {
                    Log.w("FirebaseDatabase", "No setter/field for " + key + " found on " + c.getName());
                }
            }
            return bean;
        } catch (NoSuchMethodException e) {
            throw new IllegalArgumentException(c.getName() + " has no no-arg constructor", e);
        } catch (ReflectiveOperationException e) {
            throw new IllegalArgumentException("Could not map data onto " + c.getName(), e);
        }
    }

    private static Field publicField(Class<?> c, String name) {
        try {
            Field f = c.getField(name);
            int mod = f.getModifiers();
            return Modifier.isStatic(mod) || Modifier.isFinal(mod) ? null : f;
        } catch (NoSuchFieldException e) {
            return null;
        }
    }

    private static IllegalArgumentException mismatch(Object node, Type type) {
        Object shown = node instanceof Map ? "a map" : node.getClass().getName();
        return new IllegalArgumentException("Failed to convert " + shown + " to " + type.getTypeName());
    }
}
