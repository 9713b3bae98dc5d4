/*
 * Opens the option panel from a product card and checks how option choices drive the prices, the
 * add button's word and whether it is enabled, then adds to the cart. The product has Color and
 * Size groups. Only two combinations have a variant: Red / S with stock 5, and Blue / M with stock
 * 0. Red + M and Blue + S have none. Adding merges into one cart line and stops at the variant's
 * stock.
 */
package com.qualaro.robin.kotlin

import android.view.View
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.airbnb.lottie.LottieAnimationView
import com.airbnb.lottie.LottieTask
import com.craftbeerkings.R
import com.qualaro.core.LiveVideoViewIds
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class OptionsCartTest {
    /**
     * Variant 51 shows a discount: (12 − 10) / 12 is 16.7%, which rounds up to 17% OFF. Variant
     * 52's empty compare_at_price hides the retail price and the discount.
     */
    private val screen = LiveScreen(LiveScreen.video("""{"id": 5, "title": "Tee", "image": {"src": "file:stubs/data/tee.png"},
        "options": [{"name": "Color", "values": ["Red", "Blue"]}, {"name": "Size", "values": ["S", "M"]}],
        "variants": [{"id": "51", "title": "Red / S", "price": "10", "compare_at_price": "12", "inventory_quantity": 5},
                     {"id": "52", "title": "Blue / M", "price": "10", "compare_at_price": "", "inventory_quantity": 0}]}"""))
    private val panel get() = screen.view<View>(R.id.optionPanel)

    /**
     * Reads laid-out child views, so indexes are visible positions; group 0 is Color and group 1
     * is Size.
     */
    private fun value(group: Int, index: Int): TextView {
        val groups = panel.findViewById<RecyclerView>(LiveVideoViewIds.rvOptions)
        val values = groups.getChildAt(group).findViewById<RecyclerView>(LiveVideoViewIds.rvOptionValues)
        return values.getChildAt(index) as TextView
    }

    private fun choose(group: Int, index: Int) {
        value(group, index).performClick()
        screen.settle()
    }

    /** The visible prices and the add button's word, and whether it can be pressed. */
    private fun state() = listOf(LiveVideoViewIds.tvSellingPrice, LiveVideoViewIds.tvRetailPrice,
        LiveVideoViewIds.tvDiscount, LiveVideoViewIds.tvAddCartOrBuyNow)
        .map { panel.findViewById<TextView>(it) }.filter { it.visibility == View.VISIBLE }
        .joinToString(" ") { it.text } + if (addButton().isEnabled) "" else " (off)"

    private fun addButton() = panel.findViewById<TextView>(LiveVideoViewIds.tvAddCartOrBuyNow)

    @Test
    fun choosesAVariantAndAddsItWithinStock() {
        // Runs Lottie's loading on the calling thread, so the toast animation's composition is set
        // without waiting on a real background thread.
        LottieTask.EXECUTOR = java.util.concurrent.Executor { it.run() }
        screen.start { screen.list(R.id.rvProducts).childCount == 1 }
        screen.list(R.id.rvProducts).getChildAt(0).findViewById<View>(LiveVideoViewIds.tvAddCartOrBuyNow).performClick()
        screen.settle()
        assertEquals(View.VISIBLE, screen.view<View>(R.id.flOptionPanel).visibility)
        val white = ContextCompat.getColor(panel.context, R.color.white)
        // The first value of each group starts selected, in white, so the panel opens on Red / S.
        assertEquals(listOf(white, white), listOf(value(0, 0).currentTextColor, value(1, 0).currentTextColor))
        assertEquals(ContextCompat.getColor(panel.context, R.color.font_color_normal), value(0, 1).currentTextColor)
        assertEquals("$10.00 $12.00 17% OFF Add to cart", state())

        choose(0, 1)
        // Blue + S has no variant, so the button reads Unavailable and is disabled while the
        // prices of the last match stay.
        assertEquals("$10.00 $12.00 17% OFF Unavailable (off)", state())
        choose(1, 1)
        // Blue / M exists with stock 0: it shows Sold out, and only the selling price because its
        // compare price is empty.
        assertEquals("$10.00 Sold out (off)", state())
        choose(0, 0)
        choose(1, 0)
        assertEquals("$10.00 $12.00 17% OFF Add to cart", state())

        // The assertions read this list after the clicks, so they pass only if it reflects later
        // additions.
        val cart = app.getCartManager().getItems()
        repeat(3) { addButton().performClick() }
        // Three adds of the same variant merge into one line with quantity 3, and each add shows a
        // toast.
        assertEquals(listOf(1, 3, 3), listOf(cart.size, cart[0].quantity, ShadowToast.shownToastCount()))
        val toastAnimation = ShadowToast.getLatestToast().view!!.findViewById<LottieAnimationView>(LiveVideoViewIds.lottieAnimView)
        screen.settle()
        assertNotNull(toastAnimation.composition)

        repeat(3) { addButton().performClick() }
        // The stock of 5 caps the quantity. The sixth click adds nothing and shows no toast, so
        // the toast count stays at 5.
        assertEquals(listOf(1, 5, 5), listOf(cart.size, cart[0].quantity, ShadowToast.shownToastCount()))
        assertEquals("Red / S", cart[0].optionTitle)
        screen.close()
    }
}
