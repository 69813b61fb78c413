/*
 * Part of the Realtime Database stand-in: turns what the app stores into tree nodes (maps, lists
 * and model objects become sorted maps; lists are keyed "0", "1", ...; nulls and empty containers
 * vanish; leaves are strings) and maps tree nodes back onto the classes the app reads (String,
 * Object as plain maps and lists, and model classes through their public fields, following their
 * declared generic types, e.g. User.lotteryDetailsList as List<LotteryDetails>).
 */
package com.google.firebase.database;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Comparator;
import java.util.HashMap;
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
        // Only strings are kept as leaves: a Long, Double or Boolean, which Firebase stores as a
        // leaf, has no public instance fields, so the model branch below gives an empty map and
        // the value vanishes.
        if (value == null || value instanceof String) return value;
        TreeMap<String, Object> map = new TreeMap<>(KEY_ORDER);
        if (value instanceof Map) {
            for (Map.Entry<?, ?> e : ((Map<?, ?>) value).entrySet()) putChild(map, (String) e.getKey(), e.getValue());
        } else if (value instanceof Collection) {
            int i = 0;
            for (Object item : (Collection<?>) value) putChild(map, String.valueOf(i++), item);
        } else {
            // A model object: its public fields by name.
            try {
                // Only public fields are read, while Firebase's mapper also reads getters, so a
                // model whose data sits behind getters is stored here as nothing.
                for (Field f : value.getClass().getFields()) {
                    if (!Modifier.isStatic(f.getModifiers())) putChild(map, f.getName(), f.get(value));
                }
            } catch (IllegalAccessException e) {
                throw new IllegalArgumentException("Could not read " + value.getClass().getName(), e);
            }
        }
        return map.isEmpty() ? null : map;
    }

    private static void putChild(TreeMap<String, Object> map, String key, Object value) {
        checkKey(key);
        Object child = toNode(value);
        if (child != null) map.put(key, child);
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

    /** node as type: String, Object, a model class or a list of one (a model's List field). */
    static Object convert(Object node, Type type) {
        if (node == null) return null;
        if (type instanceof ParameterizedType) {
            ParameterizedType p = (ParameterizedType) type;
            List<Object> items = node instanceof Map ? asList((Map<?, ?>) node) : null;
            if (items == null || !Collection.class.isAssignableFrom((Class<?>) p.getRawType())) throw mismatch(node, type);
            List<Object> result = new ArrayList<>();
            for (Object item : items) result.add(convert(item, p.getActualTypeArguments()[0]));
            return result;
        }
        Class<?> c = (Class<?>) type;
        if (c == Object.class) return plain(node);
        if (c == String.class) {
            if (node instanceof String) return node;
            throw mismatch(node, type);
        }
        // Targets such as long, int or Boolean, which Firebase fills from numeric and boolean
        // leaves, fail here with mismatch, as only String leaves exist.
        if (!(node instanceof Map)) throw mismatch(node, type);
        // A model class: a no-arg constructor and public fields; keys without a field are skipped.
        try {
            Object bean = c.getConstructor().newInstance();
            for (Map.Entry<?, ?> e : ((Map<?, ?>) node).entrySet()) {
                // Setters are not used, unlike Firebase, so a key is filled only through a public,
                // non-static, non-final field.
                Field field = publicField(c, (String) e.getKey());
                if (field != null) field.set(bean, convert(e.getValue(), field.getGenericType()));
            }
            return bean;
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
