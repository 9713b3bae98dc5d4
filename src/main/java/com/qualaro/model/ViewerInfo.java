/*
 * Two public fields whose names are the database keys of a viewer record.
 */
package com.qualaro.model;

/**
 * A viewer of a live video, stored in the database under these field names.
 */
public class ViewerInfo {
    public String email;
    public String name;
}
