/*
 * Cart rules as static helpers that work on a list the caller owns and change it in place. Callers
 * such as CartManager's holders see the result through the same list reference.
 */
package com.qualaro.core.cart;

import android.content.Context;
import android.text.TextUtils;

import com.qualaro.model.CartItem;

import java.util.List;

public final class CartHelper {
    private CartHelper() {
    }

    /**
     * Adds the item, or its quantity to the entry of the same product and option. Returns false
     * and changes nothing when the known stock would be exceeded.
     */
    public static boolean addToCart(CartItem item, List<CartItem> cartItems, Context context) {
        CartItem entry = null;
        for (CartItem cartItem : cartItems) {
            // TextUtils.equals counts two nulls as equal, so items with no product id or no option
            // still merge; the loop keeps the last match.
            if (TextUtils.equals(cartItem.productID, item.productID)
                    && TextUtils.equals(cartItem.optionString, item.optionString)) {
                entry = cartItem;
            }
        }
        int quantity = (entry == null ? 0 : entry.quantity) + item.quantity;
        // Example: 2 already in the cart plus 3 added with availableQuantity 4 gives 5 > 4, so
        // false is returned and the cart keeps 2; a null stock never blocks.
        if (item.availableQuantity != null && quantity > item.availableQuantity) {
            return false;
        }
        if (entry == null) {
            // A copy, so that later changes to the caller's item leave the cart alone.
            cartItems.add(item.copy());
        } else {
            entry.quantity = quantity;
        }
        return true;
    }

    /** True while no option is chosen. */
    public static boolean hasRequiredOptions(CartItem item) {
        return TextUtils.isEmpty(item.optionString);
    }
}
