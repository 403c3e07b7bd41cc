// Stand-in for com.google.firebase.firestore.Query (Cloud Firestore client). Runs against the
// in-process store of FirebaseFirestore: equality filters and ordering by a field as Firestore
// does them (documents without the ordered field are left out; ties by document id).
package com.google.firebase.firestore;

import com.google.android.gms.tasks.Task;
import com.google.firebase.standin.MainLooperTasks;
import com.google.firebase.standin.Values;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

/**
 * Filter and order fields are matched here as literal top-level map keys, unlike Firestore, where
 * a dotted name such as "a.b" in whereEqualTo or orderBy is a path into nested maps.
 */
public class Query {
    final FirebaseFirestore firestore;
    final String collectionPath;
    private final List<Object[]> filters;
    private final String orderField;

    Query(FirebaseFirestore firestore, String collectionPath, List<Object[]> filters, String orderField) {
        this.firestore = firestore;
        this.collectionPath = collectionPath;
        this.filters = filters;
        this.orderField = orderField;
    }

    public Query whereEqualTo(String field, Object value) {
        List<Object[]> next = new ArrayList<>(filters);
        next.add(new Object[] {field, Values.toPlain(value)});
        return new Query(firestore, collectionPath, next, orderField);
    }

    public Query orderBy(String field) {
        return new Query(firestore, collectionPath, filters, field);
    }

    public Task<QuerySnapshot> get() {
        List<QueryDocumentSnapshot> result = new ArrayList<>();
        for (QueryDocumentSnapshot document : firestore.list(collectionPath)) {
            boolean matches = orderField == null || document.getData().containsKey(orderField);
            for (Object[] filter : filters) {
                String field = (String) filter[0];
                matches &= document.getData().containsKey(field)
                        && FirebaseFirestore.compare(document.get(field), filter[1]) == 0;
            }
            if (matches) {
                result.add(document);
            }
        }
        if (orderField != null) {
            result.sort(Comparator.comparing((QueryDocumentSnapshot document) -> document.get(orderField),
                    FirebaseFirestore::compare));
        }
        return MainLooperTasks.succeed(new QuerySnapshot(result));
    }
}
