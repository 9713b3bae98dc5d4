// Stand-in for the Firebase Realtime Database query (see FirebaseDatabase).
package com.google.firebase.database;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public class Query {
    final FirebaseDatabase database;
    final List<String> path;
    String endAtKey;
    int limit;

    Query(FirebaseDatabase database, List<String> path) {
        this.database = database;
        this.path = path;
    }

    private Query copy() {
        Query q = new Query(database, path);
        q.endAtKey = endAtKey;
        q.limit = limit;
        return q;
    }

    /** Children are always in key order here. */
    public Query orderByKey() {
        return copy();
    }

    public Query endAt(String key) {
        Query q = copy();
        q.endAtKey = key;
        return q;
    }

    /**
     * Firebase throws for a limit below one, but this stub takes any int, and zero or less means
     * no limit.
     */
    public Query limitToLast(int limit) {
        Query q = copy();
        q.limit = limit;
        return q;
    }

    public ValueEventListener addValueEventListener(ValueEventListener listener) {
        database.addListener(this, listener);
        return listener;
    }

    /** Tells the listener of the data once, now. */
    public void addListenerForSingleValueEvent(ValueEventListener listener) {
        // The stub calls back on the calling thread before returning, whereas Firebase delivers
        // the data later, asynchronously.
        listener.onDataChange(snapshot());
    }

    String key() {
        return path.isEmpty() ? null : path.get(path.size() - 1);
    }

    DataSnapshot snapshot() {
        Object value = database.get(path);
        if (value instanceof Map && (endAtKey != null || limit > 0)) {
            List<Map.Entry<String, Object>> children = new ArrayList<>();
            for (Map.Entry<String, Object> e : ((Map<String, Object>) value).entrySet()) {
                if (endAtKey == null || FirebaseDatabase.compareKeys(e.getKey(), endAtKey) <= 0) {
                    children.add(e);
                }
            }
            if (limit > 0 && children.size() > limit) {
                children = children.subList(children.size() - limit, children.size());
            }
            TreeMap<String, Object> node = FirebaseDatabase.newNode();
            for (Map.Entry<String, Object> e : children) {
                node.put(e.getKey(), e.getValue());
            }
            value = node.isEmpty() ? null : node;
        }
        return new DataSnapshot(key(), value);
    }
}
