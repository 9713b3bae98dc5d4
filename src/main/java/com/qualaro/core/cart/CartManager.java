/*
 * One mutable list per CartManager; getItems hands out that list itself, so changes made through
 * it are the cart's changes.
 */
package com.qualaro.core.cart;

import com.qualaro.model.CartItem;

import java.util.ArrayList;

/** Holds the cart's items for as long as the app runs. */
public class CartManager {
    private final ArrayList<CartItem> items = new ArrayList<>();

    public ArrayList<CartItem> getItems() {
        return items;
    }
}
