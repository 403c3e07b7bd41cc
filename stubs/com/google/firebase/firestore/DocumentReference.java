// Stand-in for com.google.firebase.firestore.DocumentReference (Cloud Firestore client). Reads and
// writes go to the in-process store of FirebaseFirestore at once; the returned Tasks complete on
// the main looper. Data objects (maps or POJOs) are stored as plain maps.
package com.google.firebase.firestore;

import com.google.android.gms.tasks.Task;
import com.google.firebase.standin.MainLooperTasks;
import com.google.firebase.standin.Values;

import java.util.HashMap;
import java.util.Map;

/**
 * Update field names are literal top-level keys in this stub, unlike Firestore, where a dotted
 * name such as "a.b" reaches into nested maps; an unpaired trailing vararg is dropped here, where
 * Firestore throws.
 */
public class DocumentReference {
    private final FirebaseFirestore firestore;
    final String path;

    DocumentReference(FirebaseFirestore firestore, String path) {
        this.firestore = firestore;
        this.path = path;
    }

    public String getId() {
        return path.substring(path.lastIndexOf('/') + 1);
    }

    public Task<DocumentSnapshot> get() {
        return MainLooperTasks.succeed(firestore.read(this));
    }

    public Task<Void> set(Object data) {
        return set(data, null);
    }

    @SuppressWarnings("unchecked")
    public Task<Void> set(Object data, SetOptions options) {
        firestore.write(path, (Map<String, Object>) Values.toPlain(data), options != null && options.merge);
        return MainLooperTasks.succeed(null);
    }

    @SuppressWarnings("unchecked")
    public Task<Void> update(Map<String, Object> data) {
        if (!firestore.update(path, (Map<String, Object>) Values.toPlain(data))) {
            return MainLooperTasks.fail(new FirebaseFirestoreException("NOT_FOUND: No document to update: " + path));
        }
        return MainLooperTasks.succeed(null);
    }

    public Task<Void> update(String field, Object value, Object... moreFieldsAndValues) {
        Map<String, Object> data = new HashMap<>();
        data.put(field, value);
        for (int i = 0; i + 1 < moreFieldsAndValues.length; i += 2) {
            data.put((String) moreFieldsAndValues[i], moreFieldsAndValues[i + 1]);
        }
        return update(data);
    }

    public Task<Void> delete() {
        firestore.delete(path);
        return MainLooperTasks.succeed(null);
    }
}
