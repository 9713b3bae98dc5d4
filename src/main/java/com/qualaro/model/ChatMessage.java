/*
 * A chat comment under a channel. The fragment fills the public fields when posting, and the
 * no-argument constructor and getters let the database map records to objects and back.
 */
package com.qualaro.model;

/**
 * One live-video chat comment, stored in the database under these field names.
 */
public class ChatMessage {
    public String customer_name;
    public String customer_email;
    public String message;
    /** Epoch milliseconds. */
    public long time_stamp;

    public ChatMessage() {
    }

    public String getCustomer_name() {
        return customer_name;
    }

    public String getCustomer_email() {
        return customer_email;
    }

    public String getMessage() {
        return message;
    }

    public long getTime_stamp() {
        return time_stamp;
    }
}
