// Stand-in for com.google.firebase.database.DataSnapshot (Realtime Database client): a copy of a
// node of the in-process tree. getValue() gives Long, Double, Boolean, String, a HashMap, or an
// ArrayList for a node whose keys are array indexes; children come ordered by key (integer keys
// first, numerically, then the rest as strings), as the real database orders them.
package com.google.firebase.database;

import com.google.firebase.standin.Values;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DataSnapshot {
    private final String key;
    private final Object value;

    DataSnapshot(String key, Object value) {
        this.key = key;
        this.value = value;
    }

    public String getKey() {
        return key;
    }

    public Object getValue() {
        return fromStored(value);
    }

    /** The node as an object of the class (setters or public fields, numbers narrowed). */
    @SuppressWarnings("unchecked")
    public <T> T getValue(Class<T> valueType) {
        return (T) Values.toType(fromStored(value), valueType);
    }

    public DataSnapshot child(String path) {
        Object node = value;
        String childKey = key;
        for (String part : path.split("/")) {
            if (!part.isEmpty()) {
                node = node instanceof Map ? ((Map<?, ?>) node).get(part) : null;
                childKey = part;
            }
        }
        return new DataSnapshot(childKey, node);
    }

    @SuppressWarnings("unchecked")
    public Iterable<DataSnapshot> getChildren() {
        List<DataSnapshot> children = new ArrayList<>();
        if (value instanceof Map) {
            List<String> keys = new ArrayList<>(((Map<String, ?>) value).keySet());
            keys.sort(DataSnapshot::compareKeys);
            for (String childKey : keys) {
                children.add(new DataSnapshot(childKey, ((Map<?, ?>) value).get(childKey)));
            }
        }
        return children;
    }

    private static int compareKeys(String a, String b) {
        Integer indexA = intKey(a);
        Integer indexB = intKey(b);
        if (indexA != null && indexB != null) {
            return indexA.compareTo(indexB);
        } else if (indexA != null || indexB != null) {
            return indexA != null ? -1 : 1;
        }
        return a.compareTo(b);
    }

    private static Integer intKey(String key) {
        if (!key.matches("-?(0|[1-9][0-9]{0,9})")) {
            return null;
        }
        long number = Long.parseLong(key);
        return number == (int) number ? (int) number : null;
    }

    /** Maps whose keys are indexes 0..n (at least half present) become lists. */
    @SuppressWarnings("unchecked")
    private static Object fromStored(Object node) {
        if (!(node instanceof Map)) {
            return node;
        }
        Map<String, Object> map = (Map<String, Object>) node;
        int max = -1;
        for (String childKey : map.keySet()) {
            Integer index = intKey(childKey);
            max = index == null || index < 0 ? Integer.MAX_VALUE : Math.max(max, index);
        }
        if (max < 2 * map.size()) {
            List<Object> list = new ArrayList<>();
            for (int i = 0; i <= max; i++) {
                list.add(fromStored(map.get(String.valueOf(i))));
            }
            return list;
        }
        Map<String, Object> result = new HashMap<>();
        for (Map.Entry<String, Object> entry : map.entrySet()) {
            result.put(entry.getKey(), fromStored(entry.getValue()));
        }
        return result;
    }
}
