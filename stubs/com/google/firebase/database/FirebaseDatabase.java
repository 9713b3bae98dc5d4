// Stand-in for the Firebase Realtime Database (not served here): one in-memory JSON tree with
// the members this app calls. Values are stored as the database stores them: maps of children,
// Long, Double, String and Boolean.
package com.google.firebase.database;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;

import java.io.IOException;
import java.io.Reader;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.TreeMap;

public class FirebaseDatabase {
    static final Gson GSON = new Gson();
    private static FirebaseDatabase instance = new FirebaseDatabase();

    private final TreeMap<String, Object> root = newNode();
    private final List<Registration> registrations = new ArrayList<>();

    /**
     * Always returns an instance here, where the real getInstance needs an initialized
     * FirebaseApp.
     */
    public static FirebaseDatabase getInstance() {
        return instance;
    }

    /** Stand-in only: a new database holding the JSON tree read from the reader. */
    public static void load(Reader json) throws IOException {
        instance = new FirebaseDatabase();
        Object tree = fromJson(JsonParser.parseReader(json));
        if (tree instanceof Map) {
            instance.root.putAll((Map<String, Object>) tree);
        }
        json.close();
    }

    public DatabaseReference getReference() {
        return new DatabaseReference(this, new ArrayList<>());
    }

    static TreeMap<String, Object> newNode() {
        return new TreeMap<>(FirebaseDatabase::compareKeys);
    }

    /** Keys that are integers come first, in numeric order; then the others as strings. */
    static int compareKeys(String a, String b) {
        Long x = integerKey(a);
        Long y = integerKey(b);
        if (x != null && y != null) {
            return x.compareTo(y);
        }
        if (x != null || y != null) {
            return x != null ? -1 : 1;
        }
        return a.compareTo(b);
    }

    private static Long integerKey(String key) {
        return key.matches("-?(0|[1-9][0-9]{0,8})") ? Long.parseLong(key) : null;
    }

    /** A JSON tree as the database holds it: arrays become children "0", "1", ... */
    static Object fromJson(JsonElement json) {
        if (json == null || json.isJsonNull()) {
            return null;
        }
        if (json.isJsonPrimitive()) {
            JsonPrimitive p = json.getAsJsonPrimitive();
            if (p.isBoolean()) {
                return p.getAsBoolean();
            }
            if (p.isString()) {
                return p.getAsString();
            }
            double d = p.getAsDouble();
            return d == Math.rint(d) && Math.abs(d) < 1e15 ? (Object) p.getAsLong() : (Object) d;
        }
        TreeMap<String, Object> node = newNode();
        if (json.isJsonArray()) {
            for (int i = 0; i < json.getAsJsonArray().size(); i++) {
                putChild(node, String.valueOf(i), fromJson(json.getAsJsonArray().get(i)));
            }
        } else {
            for (Map.Entry<String, JsonElement> e : json.getAsJsonObject().entrySet()) {
                putChild(node, e.getKey(), fromJson(e.getValue()));
            }
        }
        return node.isEmpty() ? null : node;
    }

    private static void putChild(Map<String, Object> node, String key, Object value) {
        if (value != null) {
            node.put(key, value);
        }
    }

    Object get(List<String> path) {
        Object node = root;
        for (String key : path) {
            if (!(node instanceof Map)) {
                return null;
            }
            node = ((Map<?, ?>) node).get(key);
        }
        return node;
    }

    /** Writes the value (null removes it), drops parents left empty, then tells the listeners. */
    void set(List<String> path, Object value) {
        Object tree = fromJson(GSON.toJsonTree(value));
        setIn(root, path, 0, tree);
        // Listeners run at once on the writing thread, before setValue returns; the real database
        // raises events later on the main thread.
        for (Registration r : new ArrayList<>(registrations)) {
            r.update();
        }
    }

    private static void setIn(TreeMap<String, Object> node, List<String> path, int i, Object value) {
        String key = path.get(i);
        if (i == path.size() - 1) {
            node.remove(key);
            putChild(node, key, value);
            return;
        }
        Object child = node.get(key);
        if (!(child instanceof TreeMap)) {
            if (value == null) {
                return;
            }
            child = newNode();
            node.put(key, child);
        }
        TreeMap<String, Object> childNode = (TreeMap<String, Object>) child;
        setIn(childNode, path, i + 1, value);
        if (childNode.isEmpty()) {
            node.remove(key);
        }
    }

    void addListener(Query query, ValueEventListener listener) {
        Registration r = new Registration(query, listener);
        registrations.add(r);
        r.update();
    }

    /** A listener, told of its data when added and again each time that data changes. */
    private static final class Registration {
        final Query query;
        final ValueEventListener listener;
        String seen;
        boolean told;

        Registration(Query query, ValueEventListener listener) {
            this.query = query;
            this.listener = listener;
        }

        void update() {
            DataSnapshot snapshot = query.snapshot();
            String now = GSON.toJson(snapshot.getValue());
            if (told && Objects.equals(now, seen)) {
                return;
            }
            told = true;
            seen = now;
            listener.onDataChange(snapshot);
        }
    }
}
