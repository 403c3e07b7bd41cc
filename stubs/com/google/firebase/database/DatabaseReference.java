// Stand-in for com.google.firebase.database.DatabaseReference (Realtime Database client): a path
// in the in-process tree of FirebaseDatabase. Writes apply at once; results (Tasks and value
// events) arrive on the main looper after the call returns.
package com.google.firebase.database;

import com.google.android.gms.tasks.Task;
import com.google.firebase.standin.MainLooperTasks;
import com.google.firebase.standin.Values;

import java.util.ArrayList;
import java.util.List;

public class DatabaseReference {
    private final FirebaseDatabase database;
    private final List<String> path;

    DatabaseReference(FirebaseDatabase database, List<String> path) {
        this.database = database;
        this.path = path;
    }

    /** pathString may hold several levels, e.g. "NextBus/notify-topic/1A". */
    public DatabaseReference child(String pathString) {
        List<String> childPath = new ArrayList<>(path);
        for (String key : pathString.split("/")) {
            if (!key.isEmpty()) {
                childPath.add(key);
            }
        }
        return new DatabaseReference(database, childPath);
    }

    public Task<Void> setValue(Object value) {
        database.write(path, Values.toPlain(value));
        return MainLooperTasks.succeed(null);
    }

    public Task<DataSnapshot> get() {
        return MainLooperTasks.succeed(snapshot());
    }

    public void addListenerForSingleValueEvent(ValueEventListener listener) {
        DataSnapshot snapshot = snapshot();
        MainLooperTasks.post(() -> listener.onDataChange(snapshot));
    }

    private DataSnapshot snapshot() {
        return new DataSnapshot(path.isEmpty() ? null : path.get(path.size() - 1), database.read(path));
    }
}
