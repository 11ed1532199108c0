/* Stand-in for firebase-database's DatabaseReference: a path into FirebaseDatabase's tree (see FirebaseDatabase). */
package com.google.firebase.database;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.Map;

public class DatabaseReference {
    private final FirebaseDatabase db;
    private final String path;

    DatabaseReference(FirebaseDatabase db, String path) {
        this.db = db;
        this.path = path;
    }

    /** Like the real client, refuses the characters that keys can't hold. */
    public DatabaseReference child(String pathString) {
        if (pathString.matches(".*[.#$\\[\\]].*")) throw new IllegalArgumentException("Invalid path: " + pathString);
        String p = (path + "/" + pathString).replaceAll("/+", "/").replaceAll("^/|/$", "");
        return new DatabaseReference(db, p);
    }

    public ValueEventListener addValueEventListener(ValueEventListener listener) {
        db.listen(path, listener, true);
        return listener;
    }

    public void addListenerForSingleValueEvent(ValueEventListener listener) {
        db.listen(path, listener, false);
    }

    public void removeEventListener(ValueEventListener listener) {
        db.unlisten(path, listener);
    }

    public Task<Void> setValue(Object value) {
        db.write(path, value);
        db.changed(path);
        // The task is already complete, whereas the real client completes it once the server
        // confirms the write.
        return Tasks.forResult(null);
    }

    public Task<Void> updateChildren(Map<String, Object> update) {
        for (Map.Entry<String, Object> e : update.entrySet()) db.write(child(e.getKey()).path, e.getValue());
        db.changed(path);
        return Tasks.forResult(null);
    }

    /** The whole tree is held in this process, so it is always in sync. */
    public void keepSynced(boolean keepSynced) {
    }
}
