/* Stand-in for firebase-database's DataSnapshot: a copy of the value at one path (see FirebaseDatabase). */
package com.google.firebase.database;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class DataSnapshot {
    private final String path;
    private final Object value;

    DataSnapshot(String path, Object value) {
        this.path = path;
        this.value = value;
    }

    public DataSnapshot child(String pathString) {
        Object node = value;
        // This stub accepts any path, unlike Firebase, which throws DatabaseException for paths
        // containing '.', '#', '$', '[' or ']'.
        for (String key : pathString.split("/")) node = node instanceof Map ? ((Map<?, ?>) node).get(key) : null;
        return new DataSnapshot((path + "/" + pathString).replaceAll("^/", ""), node);
    }

    public Object getValue() {
        return value;
    }

    public String getKey() {
        return path.isEmpty() ? null : path.substring(path.lastIndexOf('/') + 1);
    }

    public Iterable<DataSnapshot> getChildren() {
        List<DataSnapshot> children = new ArrayList<>();
        if (value instanceof Map)
            for (Object key : ((Map<?, ?>) value).keySet()) children.add(child(key.toString()));
        return children;
    }
}
