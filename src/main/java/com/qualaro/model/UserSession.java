/*
 * Holds one current user in a static field. AppScreen sets it before the screen starts, and the
 * fragment reads its email and name for the chat and for new comments. getCurrentUser returns null
 * until setCurrentUser has been called.
 */
package com.qualaro.model;

/**
 * The signed-in user. Sign-in itself is not part of this app: the start sets the user.
 */
public final class UserSession {
    private static User currentUser;

    private UserSession() {
    }

    public static User getCurrentUser() {
        return currentUser;
    }

    public static void setCurrentUser(User user) {
        currentUser = user;
    }

    public static class User {
        public String id;
        public String name;
        public String email;

        public User(String id, String name, String email) {
            this.id = id;
            this.name = name;
            this.email = email;
        }
    }
}
