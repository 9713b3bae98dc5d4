/*
 * Checks the product cards on the live screen against the served video JSON and the live database.
 * Cards show price, compare price and discount, and load the product image from a file URI. Live
 * values under live_video_info override the served prices, and current_index scrolls to the
 * featured product. A changed apiCallVersion refetches the videos and keeps the live overrides.
 * Further tests check the error text when the server has no video or the device is offline.
 */
package com.qualaro.robin.kotlin

import android.content.Context
import android.net.ConnectivityManager
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import com.craftbeerkings.R
import com.qualaro.core.LiveVideoViewIds
import com.qualaro.robin.kotlin.adapters.ProductAdapter
import com.qualaro.robin.kotlin.integrations.liveVideo.audienceView.fragment.AudienceLiveVideoFragment
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.io.File

@RunWith(RobolectricTestRunner::class)
class ProductsTest {
    private val image = File("stubs/data/ipa.png").toURI()
    /**
     * The default picture adds an image object with its trailing comma; passing an empty string
     * gives a product with no image, as Tee.
     */
    private fun product(id: Int, title: String, variant: String, picture: String = """"image": {"id": 9, "src": "$image"},""") =
        """{"id": $id, "title": "$title", $picture "variants": [$variant]}"""
    private fun products(firstTitle: String) = LiveScreen.video(
        product(1, firstTitle, """{"id": "gid://shopify/ProductVariant/11", "price": "15", "compare_at_price": "20"}""") + "," +
            product(2, "Tee", """{"id": "21", "price": "9"}""", "") + "," +
            product(3, "Glass", """{"id": "31", "price": "5", "compare_at_price": "5"}""")
    )

    /**
     * apiCallVersion starts at 1, so setting it to 2 later counts as a change.
     */
    private val screen = LiveScreen(products("IPA"), """{"live_video_info": {"app1": {"ch1": {"apiCallVersion": 1}}}}""")

    /** Each card as the adapter binds it: its visible texts. */
    private fun cards() = screen.rows<ProductAdapter.ProductViewHolder>(R.id.rvProducts) { holder ->
        listOf(holder.productName, holder.sellingPriceView, holder.retailPriceView, holder.discountView)
            .filter { it.visibility == View.VISIBLE }.joinToString(" ") { it.text }
    }

    @Test
    fun launcherShowsTheLiveScreen() {
        // The condition is already true, so start idles one step and returns.
        screen.start { true }
        assertTrue(screen.fragment is AudienceLiveVideoFragment)
        assertNotNull(screen.fragment.view)
        screen.close()
    }

    @Test
    fun cardsFollowLivePricesTheFeaturedProductAndNewVersions() {
        screen.start { cards().size == 3 }
        // IPA: 15 against 20 is 25% OFF. Tee has no compare price. Glass's compare price equals
        // its price, so neither the retail price nor a discount shows.
        assertEquals(listOf("IPA $15.00 $20.00 25% OFF", "Tee $9.00", "Glass $5.00"), cards())
        val list = screen.list(R.id.rvProducts)
        screen.settle { list.getChildAt(0).findViewById<ImageView>(LiveVideoViewIds.imgProduct).drawable != null }
        assertNotNull(list.getChildAt(0).findViewById<ImageView>(LiveVideoViewIds.imgProduct).drawable)

        val live = "live_video_info/app1/ch1/"
        // Live values arrive as numbers rather than strings. The new IPA price, 12 against 20,
        // gives 40% OFF, and the listener updates the cards before setValue returns.
        screen.ref(live + "products").setValue(listOf(mapOf("id" to 1, "variants" to listOf(
            mapOf("id" to "11", "inventory_quantity" to 4, "price" to 12, "compare_at_price" to 20))),
            mapOf("id" to 2, "variants" to listOf(mapOf("id" to "21", "price" to 9, "compare_at_price" to "")))))
        assertEquals(listOf("IPA $12.00 $20.00 40% OFF", "Tee $9.00"), cards().take(2))

        val layout = list.layoutManager as LinearLayoutManager
        // Before current_index is set, the third card is not fully visible.
        assertTrue(layout.findLastCompletelyVisibleItemPosition() < 2)
        screen.ref(live + "current_index").setValue(2)
        screen.settle { layout.findLastCompletelyVisibleItemPosition() == 2 }
        assertEquals(2, layout.findLastCompletelyVisibleItemPosition())

        screen.videosFile.writeText(products("IPA v2"))
        screen.ref(live + "apiCallVersion").setValue(2)
        // The rewritten file gives IPA a new title with price 15, but the card keeps the live
        // price 12.
        screen.settle { cards()[0].startsWith("IPA v2") }
        assertEquals("IPA v2 $12.00 $20.00 40% OFF", cards()[0])

        // A row bound to IPA and then to Tee, which has no image, buys Tee.
        val holder = (list.adapter as ProductAdapter).run { onCreateViewHolder(list, 0).also { onBindViewHolder(it, 0); onBindViewHolder(it, 1) } }
        // The click must use the holder's last binding; a listener left over from position 0 would
        // open IPA.
        holder.addCartOrBuyNowView.performClick()
        assertEquals("Tee", screen.view<View>(R.id.optionPanel).findViewById<TextView>(LiveVideoViewIds.tvProductName).text.toString())
        screen.close()
    }

    private fun error() = screen.view<TextView>(R.id.tvError)

    @Test
    fun backendWithoutAVideoShowsAnError() {
        // With no app1 entry in the videos, the server answers 404, which the screen shows in its
        // error text.
        screen.videosFile.writeText("{}")
        screen.start { error().visibility == View.VISIBLE }
        assertEquals("Couldn't load the live video (HTTP 404)", error().text.toString())
        screen.close()
    }

    @Test
    fun offlineShowsAnError() {
        val connectivity = RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE)
        // With no active network, the screen reports no connection instead of the HTTP status.
        shadowOf(connectivity as ConnectivityManager).setActiveNetworkInfo(null)
        screen.start { error().visibility == View.VISIBLE }
        assertEquals("Couldn't load the live video (NO INTERNET CONNECTION)", error().text.toString())
        screen.close()
    }
}
