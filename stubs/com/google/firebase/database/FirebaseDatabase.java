// Stand-in for com.google.firebase.database.FirebaseDatabase (Realtime Database client; the backend
// can't be had here). A small in-process Realtime Database: one JSON tree per process (whatever the
// URL), seeded from the "database" section of firebase-seed.json, read and written for real.
// The tree holds maps, String, Boolean, Long and Double; arrays are kept as maps keyed "0", "1", ...
// and empty nodes do not exist, as in the real database.
// Stand-in hook: resetForTesting() reloads the seed (Robolectric runs many tests in one JVM).
package com.google.firebase.database;

import com.google.firebase.standin.Seed;
import com.google.firebase.standin.Values;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FirebaseDatabase {
    private static FirebaseDatabase instance;

    private Map<String, Object> root = new HashMap<>();

    private FirebaseDatabase() {
        seed();
    }

    public static synchronized FirebaseDatabase getInstance(String url) {
        if (instance == null) {
            instance = new FirebaseDatabase();
        }
        return instance;
    }

    /** Stand-in hook for tests: drops the tree and loads firebase-seed.json again. */
    public static void resetForTesting() {
        getInstance(null).seed();
    }

    @SuppressWarnings("unchecked")
    private synchronized void seed() {
        Object tree = toStored(Seed.section("database"));
        root = tree == null ? new HashMap<>() : (Map<String, Object>) tree;
    }

    public DatabaseReference getReference() {
        return new DatabaseReference(this, new ArrayList<>());
    }

    /** A copy of the node at the path, null when there is none. */
    @SuppressWarnings("unchecked")
    synchronized Object read(List<String> path) {
        Object node = root;
        for (String key : path) {
            node = node instanceof Map ? ((Map<String, Object>) node).get(key) : null;
        }
        return Values.toPlain(node);
    }

    /** Replaces the node at the path with the plain value (null removes it). */
    @SuppressWarnings("unchecked")
    synchronized void write(List<String> path, Object value) {
        Object stored = toStored(value);
        if (ServerValue.isIncrement(stored)) {
            stored = ServerValue.applyIncrement(read(path), stored);
        }
        if (path.isEmpty()) {
            root = stored instanceof Map ? (Map<String, Object>) stored : new HashMap<>();
            return;
        }
        List<Map<String, Object>> parents = new ArrayList<>();
        Map<String, Object> node = root;
        for (String key : path.subList(0, path.size() - 1)) {
            parents.add(node);
            Object child = node.get(key);
            if (!(child instanceof Map)) {
                child = new HashMap<String, Object>();
                node.put(key, child);
            }
            node = (Map<String, Object>) child;
        }
        String last = path.get(path.size() - 1);
        if (stored == null) {
            node.remove(last);
        } else {
            node.put(last, stored);
        }
        for (int i = parents.size() - 1; i >= 0 && node.isEmpty(); i--) {
            parents.get(i).remove(path.get(i));
            node = parents.get(i);
        }
    }

    /** Lists become maps keyed by index; nulls and empty maps are dropped. */
    @SuppressWarnings("unchecked")
    static Object toStored(Object value) {
        if (value instanceof List) {
            Map<String, Object> map = new HashMap<>();
            List<Object> list = (List<Object>) value;
            for (int i = 0; i < list.size(); i++) {
                map.put(String.valueOf(i), list.get(i));
            }
            value = map;
        }
        if (value instanceof Map && !ServerValue.isIncrement(value)) {
            Map<String, Object> map = new HashMap<>();
            for (Map.Entry<String, Object> entry : ((Map<String, Object>) value).entrySet()) {
                Object child = toStored(entry.getValue());
                if (child != null) {
                    map.put(entry.getKey(), child);
                }
            }
            return map.isEmpty() ? null : map;
        }
        return value;
    }
}
