/*
 * Field names match the database keys; prices stay strings as stored, and stock may be null.
 */
package com.qualaro.model;

/**
 * The live stock and prices of one variant, as the database holds them.
 */
public class FirebaseVariant {
    public String id;
    public Integer inventory_quantity;
    public String price;
    public String compare_at_price;
}
