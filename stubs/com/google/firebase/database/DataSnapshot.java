// Stand-in for the Firebase Realtime Database snapshot (see FirebaseDatabase).
package com.google.firebase.database;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class DataSnapshot {
    private final String key;
    private final Object value;

    DataSnapshot(String key, Object value) {
        this.key = key;
        this.value = value;
    }

    public String getKey() {
        return key;
    }

    /** A Map of children, Long, Double, String, Boolean, or null when nothing is stored. */
    public Object getValue() {
        return value;
    }

    /** The value mapped onto the class by field name; null when nothing is stored. */
    public <T> T getValue(Class<T> valueType) {
        return value == null ? null
                : FirebaseDatabase.GSON.fromJson(FirebaseDatabase.GSON.toJsonTree(value), valueType);
    }

    /**
     * A name with slashes is looked up as one key here; the real child takes a relative path.
     */
    public DataSnapshot child(String name) {
        Object child = value instanceof Map ? ((Map<?, ?>) value).get(name) : null;
        return new DataSnapshot(name, child);
    }

    public Iterable<DataSnapshot> getChildren() {
        List<DataSnapshot> children = new ArrayList<>();
        if (value instanceof Map) {
            for (Map.Entry<?, ?> e : ((Map<?, ?>) value).entrySet()) {
                children.add(new DataSnapshot((String) e.getKey(), e.getValue()));
            }
        }
        return children;
    }
}
