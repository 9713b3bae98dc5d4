/*
 * A plain mutable cart line that the cart helpers read and update directly. productID and
 * optionString together identify the line, quantity is merged, and availableQuantity caps it.
 */
package com.qualaro.model;

import org.json.JSONObject;

/**
 * One product option in the cart.
 */
public class CartItem implements Cloneable {
    public String name;
    public String productID;
    public String imageUrl;
    public String vendor;
    public JSONObject customAttributes;
    /** The chosen variant's id; empty while no option is chosen. */
    public String optionString;
    public String optionTitle;
    public String sku;
    public String barcode;
    /** Stock of the chosen option; null when unknown. */
    public Integer availableQuantity;
    public int quantity;
    public Float retailPrice;
    public Float sellingPrice;

    public CartItem copy() {
        try {
            // Object.clone copies each field's value into a new CartItem. It cannot throw here
            // because the class implements Cloneable.
            return (CartItem) super.clone();
        } catch (CloneNotSupportedException e) {
            throw new AssertionError(e);
        }
    }
}
