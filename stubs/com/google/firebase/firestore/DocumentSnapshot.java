// Stand-in for com.google.firebase.firestore.DocumentSnapshot (Cloud Firestore client): a copy of
// one document of the in-process store as it was when read (no data when it does not exist).
package com.google.firebase.firestore;

import com.google.firebase.standin.Values;

import java.util.Map;

public class DocumentSnapshot {
    private final DocumentReference reference;
    private final Map<String, Object> data;

    DocumentSnapshot(DocumentReference reference, Map<String, Object> data) {
        this.reference = reference;
        this.data = data;
    }

    public boolean exists() {
        return data != null;
    }

    public String getId() {
        return reference.getId();
    }

    public Map<String, Object> getData() {
        return data;
    }

    public Object get(String field) {
        return data == null ? null : data.get(field);
    }

    public String getString(String field) {
        return (String) get(field);
    }

    public GeoPoint getGeoPoint(String field) {
        return (GeoPoint) get(field);
    }

    /** The document as an object of the class (setters or public fields), null when missing. */
    @SuppressWarnings("unchecked")
    public <T> T toObject(Class<T> valueType) {
        return data == null ? null : (T) Values.toType(data, valueType);
    }
}
