/*
 * Stand-in for Firebase Realtime Database (com.google.firebase:firebase-database), which no registry here serves.
 * It keeps the app's one database tree in this process and answers value listeners on the main thread, as the
 * real client does; only the members that the app calls are here.
 */
package com.google.firebase.database;

import android.os.Handler;
import android.os.Looper;

import java.util.AbstractMap;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public class FirebaseDatabase {
    private static FirebaseDatabase instance;

    private final Map<String, Object> root = new TreeMap<>();
    private final List<Map.Entry<String, ValueEventListener>> listeners = new ArrayList<>();

    public static synchronized FirebaseDatabase getInstance() {
        if (instance == null) instance = new FirebaseDatabase();
        return instance;
    }

    public DatabaseReference getReference() {
        return new DatabaseReference(this, "");
    }

    public DatabaseReference getReference(String path) {
        return getReference().child(path);
    }

    /** A copy of a value as stored: maps become key-ordered, null and empty ones are dropped. */
    static Object copy(Object value) {
        // Non-map values, including POJOs, are stored as given, whereas the real client converts
        // them to plain data.
        if (!(value instanceof Map)) return value;
        Map<String, Object> out = new TreeMap<>();
        for (Map.Entry<?, ?> e : ((Map<?, ?>) value).entrySet()) {
            Object v = copy(e.getValue());
            if (v != null) out.put(String.valueOf(e.getKey()), v);
        }
        return out.isEmpty() ? null : out;
    }

    @SuppressWarnings("unchecked")
    Object read(String path) {
        Object node = root;
        for (String key : path.isEmpty() ? new String[0] : path.split("/")) {
            if (!(node instanceof Map)) return null;
            node = ((Map<String, Object>) node).get(key);
        }
        return copy(node);
    }

    /** Stores value at path without telling anyone; null removes it and the branches it leaves empty. */
    @SuppressWarnings("unchecked")
    void write(String path, Object value) {
        if (path.isEmpty()) {
            root.clear();
            if (value instanceof Map) root.putAll((Map<String, Object>) copy(value));
            return;
        }
        String[] keys = path.split("/");
        List<Map<String, Object>> trail = new ArrayList<>();
        Map<String, Object> node = root;
        for (int i = 0; i < keys.length - 1; i++) {
            trail.add(node);
            Object next = node.get(keys[i]);
            if (!(next instanceof Map)) node.put(keys[i], next = new TreeMap<String, Object>());
            node = (Map<String, Object>) next;
        }
        Object stored = copy(value);
        if (stored != null) node.put(keys[keys.length - 1], stored);
        else node.remove(keys[keys.length - 1]);
        for (int i = keys.length - 2; i >= 0 && node.isEmpty(); i--) {
            node = trail.get(i);
            node.remove(keys[i]);
        }
    }

    /** Tells each listener at, above or below path, after the caller's own call has returned. */
    void changed(String path) {
        for (Map.Entry<String, ValueEventListener> e : new ArrayList<>(listeners)) {
            String p = e.getKey();
            // Every related write fires these listeners even when their value is unchanged, unlike
            // the real client.
            if (p.isEmpty() || path.isEmpty() || p.equals(path) || p.startsWith(path + "/") || path.startsWith(p + "/"))
                post(p, e.getValue());
        }
    }

    void listen(String path, ValueEventListener listener, boolean keep) {
        if (keep) listeners.add(new AbstractMap.SimpleEntry<>(path, listener));
        post(path, listener);
    }

    void unlisten(String path, ValueEventListener listener) {
        listeners.remove(new AbstractMap.SimpleEntry<>(path, listener));
    }

    private void post(final String path, final ValueEventListener listener) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.onDataChange(new DataSnapshot(path, read(path)));
            }
        });
    }
}
