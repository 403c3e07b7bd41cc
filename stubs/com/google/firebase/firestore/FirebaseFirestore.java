// Stand-in for com.google.firebase.firestore.FirebaseFirestore (Cloud Firestore client; the backend
// can't be had here). A small in-process Firestore: one store of documents per process, seeded
// from the "firestore" section of firebase-seed.json, read, written, merged, deleted and queried
// for real; results come through Tasks completed on the main looper.
// Stand-in hook: resetForTesting() reloads the seed (Robolectric runs many tests in one JVM).
package com.google.firebase.firestore;

import com.google.firebase.standin.Seed;
import com.google.firebase.standin.Values;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public class FirebaseFirestore {
    private static FirebaseFirestore instance;

    /** Documents by full path, e.g. "NextBus/uid/favourite-1/001234-1A-O", each a map of fields. */
    private final TreeMap<String, Map<String, Object>> documents = new TreeMap<>();

    private FirebaseFirestore() {
        seed();
    }

    public static synchronized FirebaseFirestore getInstance() {
        if (instance == null) {
            instance = new FirebaseFirestore();
        }
        return instance;
    }

    /** Stand-in hook for tests: drops every document and loads firebase-seed.json again. */
    public static void resetForTesting() {
        getInstance().seed();
    }

    @SuppressWarnings("unchecked")
    private synchronized void seed() {
        documents.clear();
        for (Map.Entry<String, Object> entry : Seed.section("firestore").entrySet()) {
            documents.put(entry.getKey(), (Map<String, Object>) Values.toPlain(entry.getValue()));
        }
    }

    public CollectionReference collection(String collectionPath) {
        return new CollectionReference(this, collectionPath);
    }

    @SuppressWarnings("unchecked")
    synchronized DocumentSnapshot read(DocumentReference reference) {
        Map<String, Object> data = documents.get(reference.path);
        return new DocumentSnapshot(reference, data == null ? null : (Map<String, Object>) Values.toPlain(data));
    }

    /** Replaces the document, or with merge merges data into it; FieldValue sentinels applied. */
    synchronized void write(String path, Map<String, Object> data, boolean merge) {
        Map<String, Object> current = documents.get(path);
        Map<String, Object> result = merge && current != null ? current : new HashMap<>();
        for (Map.Entry<String, Object> entry : data.entrySet()) {
            put(result, entry.getKey(), entry.getValue());
        }
        documents.put(path, result);
    }

    /** Replaces the given fields of an existing document; false when there is no document. */
    synchronized boolean update(String path, Map<String, Object> data) {
        Map<String, Object> current = documents.get(path);
        if (current == null) {
            return false;
        }
        for (Map.Entry<String, Object> entry : data.entrySet()) {
            if (!(entry.getValue() instanceof FieldValue)) {
                current.remove(entry.getKey());
            }
            put(current, entry.getKey(), entry.getValue());
        }
        return true;
    }

    synchronized void delete(String path) {
        documents.remove(path);
    }

    /** The documents directly in the collection, ordered by document id. */
    @SuppressWarnings("unchecked")
    synchronized List<QueryDocumentSnapshot> list(String collectionPath) {
        String prefix = collectionPath + "/";
        List<QueryDocumentSnapshot> result = new ArrayList<>();
        for (Map.Entry<String, Map<String, Object>> entry
                : documents.subMap(prefix, prefix + Character.MAX_VALUE).entrySet()) {
            if (entry.getKey().indexOf('/', prefix.length()) < 0) {
                DocumentReference reference = new DocumentReference(this, entry.getKey());
                result.add(new QueryDocumentSnapshot(reference, (Map<String, Object>) Values.toPlain(entry.getValue())));
            }
        }
        return result;
    }

    /** Sets one field, merging nested maps into existing ones and resolving FieldValue sentinels. */
    @SuppressWarnings("unchecked")
    private static void put(Map<String, Object> target, String key, Object value) {
        Object current = target.get(key);
        if (value instanceof FieldValue) {
            FieldValue fieldValue = (FieldValue) value;
            if (fieldValue.kind == FieldValue.Kind.DELETE) {
                target.remove(key);
            } else {
                List<Object> list = current instanceof List ? (List<Object>) current : new ArrayList<>();
                for (Object element : fieldValue.elements) {
                    if (fieldValue.kind == FieldValue.Kind.ARRAY_UNION && !list.contains(element)) {
                        list.add(Values.toPlain(element));
                    } else if (fieldValue.kind == FieldValue.Kind.ARRAY_REMOVE) {
                        while (list.remove(element)) {
                            // every equal element goes
                        }
                    }
                }
                target.put(key, list);
            }
        } else if (value instanceof Map) {
            Map<String, Object> merged = current instanceof Map ? (Map<String, Object>) current : new HashMap<>();
            for (Map.Entry<String, Object> entry : ((Map<String, Object>) value).entrySet()) {
                put(merged, entry.getKey(), entry.getValue());
            }
            target.put(key, merged);
        } else {
            target.put(key, value);
        }
    }

    /** Firestore's order of values: null, booleans, numbers, dates, strings, then the rest. */
    static int compare(Object a, Object b) {
        int rankA = rank(a);
        int rankB = rank(b);
        if (rankA != rankB) {
            return Integer.compare(rankA, rankB);
        }
        if (a instanceof Boolean) {
            return ((Boolean) a).compareTo((Boolean) b);
        } else if (a instanceof Number) {
            return Double.compare(((Number) a).doubleValue(), ((Number) b).doubleValue());
        } else if (a instanceof Date) {
            return ((Date) a).compareTo((Date) b);
        } else if (a instanceof String) {
            return ((String) a).compareTo((String) b);
        }
        return a == null || a.equals(b) ? 0 : -1;
    }

    private static int rank(Object value) {
        if (value == null) {
            return 0;
        } else if (value instanceof Boolean) {
            return 1;
        } else if (value instanceof Number) {
            return 2;
        } else if (value instanceof Date) {
            return 3;
        } else if (value instanceof String) {
            return 4;
        }
        return 5;
    }
}
