/*
 * Checks two rules without a screen. Discount percentages round up, but float noise just above a
 * whole number does not push them to the next one. The cart merges adds of the same product and
 * option, keeps different options apart, and treats null stock as unlimited.
 */
package com.qualaro.robin.kotlin

import com.qualaro.core.cart.CartHelper
import com.qualaro.model.CartItem
import com.qualaro.utils.CurrencyFormatter
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class RulesTest {
    @Test
    fun discountRoundsUpButNotFloatNoise() {
        assertEquals("25% OFF", CurrencyFormatter.formatPercentage(24.2f))
        // (20 − 14) / 20 × 100 in floats can land a hair off 30; it must still read 30% OFF.
        assertEquals("30% OFF", CurrencyFormatter.formatPercentage((20f - 14f) / 20f * 100f))
    }

    private fun item(option: String, stock: Int?) = CartItem().apply {
        productID = "5"
        optionString = option
        availableQuantity = stock
        quantity = 2
    }

    @Test
    fun cartKeepsOptionsApartAndUnknownStockOpen() {
        val cart = ArrayList<CartItem>()
        assertTrue(CartHelper.addToCart(item("51", null), cart, null))
        assertTrue(CartHelper.addToCart(item("51", null), cart, null))
        assertTrue(CartHelper.addToCart(item("52", 2), cart, null))
        // The two adds of option 51 merge to quantity 4, and option 52 is a separate line of 2.
        assertEquals(listOf(4, 2), cart.map { it.quantity })
        assertTrue(CartHelper.hasRequiredOptions(item("", 1)))
    }
}
