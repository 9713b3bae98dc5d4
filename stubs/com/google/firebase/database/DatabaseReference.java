// Stand-in for the Firebase Realtime Database reference (see FirebaseDatabase).
package com.google.firebase.database;

import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.List;

public class DatabaseReference extends Query {
    private static final String PUSH_CHARS =
            "-0123456789ABCDEFGHIJKLMNOPQRSTUVWXYZ_abcdefghijklmnopqrstuvwxyz";
    private static long lastPushTime;
    private static long pushCounter = new SecureRandom().nextInt(1 << 30);

    DatabaseReference(FirebaseDatabase database, List<String> path) {
        super(database, path);
    }

    /**
     * Keys containing '.', '#', '$', '[' or ']' pass here; the real child throws a
     * DatabaseException for them.
     */
    public DatabaseReference child(String pathString) {
        List<String> childPath = new ArrayList<>(path);
        for (String key : pathString.split("/")) {
            if (!key.isEmpty()) {
                childPath.add(key);
            }
        }
        return new DatabaseReference(database, childPath);
    }

    /** A child with a new unique key; keys sort in creation order. */
    public DatabaseReference push() {
        long now = Math.max(System.currentTimeMillis(), lastPushTime);
        lastPushTime = now;
        pushCounter++;
        char[] key = new char[20];
        for (int i = 7; i >= 0; i--, now >>>= 6) {
            key[i] = PUSH_CHARS.charAt((int) (now & 63));
        }
        long counter = pushCounter;
        for (int i = 19; i >= 8; i--, counter >>>= 6) {
            key[i] = PUSH_CHARS.charAt((int) (counter & 63));
        }
        return child(new String(key));
    }

    /** The project's queries are assigned back to the reference they start from. */
    @Override
    public DatabaseReference limitToLast(int limit) {
        DatabaseReference ref = new DatabaseReference(database, path);
        ref.endAtKey = endAtKey;
        ref.limit = limit;
        return ref;
    }

    /**
     * Returns nothing here, where the real setValue returns a Task.
     */
    public void setValue(Object value) {
        database.set(path, value);
    }

    public void removeValue() {
        database.set(path, null);
    }

    public String getKey() {
        return key();
    }
}
