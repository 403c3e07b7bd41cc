// Stand-in for com.google.firebase.firestore.FieldValue (Cloud Firestore client): sentinels that
// FirebaseFirestore resolves when a write is applied (delete the field, add to or remove from an
// array; array elements compare by their stored form, so a POJO matches its stored map).
package com.google.firebase.firestore;

import com.google.firebase.standin.Values;

import java.util.ArrayList;
import java.util.List;

public class FieldValue {
    enum Kind { DELETE, ARRAY_UNION, ARRAY_REMOVE }

    final Kind kind;
    final List<Object> elements = new ArrayList<>();

    private FieldValue(Kind kind, Object... elements) {
        this.kind = kind;
        for (Object element : elements) {
            this.elements.add(Values.toPlain(element));
        }
    }

    public static FieldValue delete() {
        return new FieldValue(Kind.DELETE);
    }

    public static FieldValue arrayUnion(Object... elements) {
        return new FieldValue(Kind.ARRAY_UNION, elements);
    }

    public static FieldValue arrayRemove(Object... elements) {
        return new FieldValue(Kind.ARRAY_REMOVE, elements);
    }
}
