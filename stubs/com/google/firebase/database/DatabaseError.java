// Stand-in for the Firebase Realtime Database error (see FirebaseDatabase). The in-memory
// database never cancels a listener.
package com.google.firebase.database;

/**
 * Has no members here, unlike the real class, which carries a code and a message.
 */
public class DatabaseError {
}
