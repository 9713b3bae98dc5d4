/*
 * Backs an audience live-video screen by reading and writing a per-app, per-channel tree in the
 * Firebase Realtime Database: chat comments, viewer entries, viewer counts, the shown product
 * index, an API-call version, and live product stock and prices. Each result goes to a callback
 * the caller supplies. Chat paging shares lastCommentKey: fetchChatMessages sets it to the oldest
 * loaded key, and fetchOlderChatMessages reads it and moves it back, so the first must run before
 * the second. Product data flows from syncProductsFromFirebase through mergeFirebaseVariants into
 * Product objects. buildCartProduct turns one chosen option of a Product into a CartItem, which a
 * caller can pass to addProductToCart. An Agora RTC event handler built here forwards remote user
 * events to callbacks and, while statsManager is enabled, copies call metrics into it.
 */
package com.qualaro.robin.kotlin.livevideo.viewmodel

import android.animation.ObjectAnimator
import android.content.Context
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.view.Gravity
import android.view.LayoutInflater
import android.view.SurfaceView
import android.view.View
import android.widget.Toast
import androidx.lifecycle.ViewModel
import com.airbnb.lottie.LottieAnimationView
import com.craftbeerkings.R
import com.facebook.FacebookSdk
import com.google.firebase.database.DataSnapshot
import com.google.firebase.database.DatabaseError
import com.google.firebase.database.FirebaseDatabase
import com.google.firebase.database.ValueEventListener
import com.qualaro.core.LiveVideoViewIds
import com.qualaro.core.cart.CartHelper
import com.qualaro.integrations.agora.stats.LocalStatsData
import com.qualaro.integrations.agora.stats.RemoteStatsData
import com.qualaro.integrations.agora.stats.StatsRegistry
import com.qualaro.model.AppConfig
import com.qualaro.model.CartItem
import com.qualaro.model.ChatMessage
import com.qualaro.model.FeatureFlags
import com.qualaro.model.FirebaseProduct
import com.qualaro.model.FirebaseVariant
import com.qualaro.model.UserSession
import com.qualaro.model.ViewerInfo
import com.qualaro.robin.kotlin.app
import com.qualaro.robin.kotlin.integrations.liveVideo.audienceView.fragment.AudienceLiveVideoFragment
import com.qualaro.robin.kotlin.livevideo.data.remote.model.AudienceLiveVideo
import com.qualaro.robin.kotlin.data.model.response.product.Product
import com.qualaro.robin.kotlin.livevideo.repository.ProductRepository
import com.qualaro.robin.kotlin.utils.AppLogger
import com.qualaro.utils.CurrencyFormatter
import com.qualaro.utils.StringUtils
import io.agora.rtc.Constants
import io.agora.rtc.IRtcEngineEventHandler
import io.agora.rtc.RtcEngine
import io.agora.rtc.video.VideoCanvas
import org.json.JSONObject

/**
 * The repository is used only for its liveVideoService in observeAudienceLiveVideo; every other
 * read and write goes through the database field. Each observe or fetch method registers a
 * listener and returns at once, so its results arrive later through the callbacks.
 */
class LiveVideoViewModel(private val repository: ProductRepository) : ViewModel() {

    /**
     * Holds per-uid call metrics written by the handler from createRtcEventHandler. onRtcStats
     * reads uid 0 as LocalStatsData, and the remote video and audio callbacks read the sender's
     * uid as RemoteStatsData. Every write is skipped while isEnabled is false.
     */
    val statsManager = StatsRegistry()
    /**
     * Taken once from the app object when the view model is built. Every path below starts at
     * live_video_chats or live_video_info, then AppConfig.APP_ID, then the channel id.
     */
    private var database: FirebaseDatabase =
        app.getFirebaseDatabase()
    /**
     * Key of the oldest comment in the latest chat load, and the upper bound for the next older
     * page. Each snapshot handler resets it before scanning. Example: a load of keys k1 to k15 in
     * ascending order sets it to k1.
     */
    var lastCommentKey: String = ""
    /**
     * Replaced with a fresh CartItem on each buildCartProduct call. That method returns this same
     * object, so the caller and the view model share it until the next call.
     */
    private var cartProduct: CartItem = CartItem()

    fun bindFragment(fragment: AudienceLiveVideoFragment) {
    }

    /**
     * Shows a short toast, centred on screen, whose layout plays the done_white.json Lottie
     * animation. Any failure while inflating or showing it is logged through app.logError instead
     * of thrown.
     */
    private fun showAddedToast(context: Context, inflater: LayoutInflater) {

        try {
            val layout = inflater.inflate(R.layout.custom_toast_lottie, null)

            val anim = layout.findViewById<LottieAnimationView>(LiveVideoViewIds.lottieAnimView)
            anim.setAnimation("done_white.json")

            val toast = Toast(context)
            toast.duration = Toast.LENGTH_SHORT
            toast.setGravity(Gravity.CENTER, 0, 0)
            toast.view = layout
            toast.show()
        } catch (ex: java.lang.Exception) {
            app.logError(ex, true)
        }

    }

    /**
     * Adds selectedProduct through CartHelper against the cart manager's current items, and shows
     * the toast only when that call returns true. The callback runs only for an added item for
     * which CartHelper.hasRequiredOptions is true, and it just passes doShowOptionDialog through,
     * so the caller decides what happens next. A false return, or an exception (which is logged),
     * triggers neither the toast nor the callback.
     */
    fun addProductToCart(
        context: Context,
        selectedProduct: CartItem,
        doShowOptionDialog: Boolean,
        layoutInflater: LayoutInflater,
        onProductAddedToCart: (Boolean) -> Unit
    ) {
        try {
            if (CartHelper.addToCart(
                    selectedProduct,
                    app.getCartManager().getItems(),
                    context
                )
            ) {
                showAddedToast(context, layoutInflater)
                if (CartHelper.hasRequiredOptions(selectedProduct))
                    onProductAddedToCart(doShowOptionDialog)
            }
        } catch (ex: java.lang.Exception) {
            app.logError(ex, true)
        }
    }

    /**
     * Gives the view a rounded fill in the accent colour, with a corner radius of 10 pixels.
     * Color.parseColor throws on a malformed colour string; that is caught and printed, and the
     * view keeps its old background.
     */
    fun setRoundedBackground(view: View) {

        try {
            val shape = GradientDrawable()
            shape.cornerRadius = 10f
            shape.setColor(Color.parseColor(AppConfig.ACCENT_COLOR))
            view.background = shape
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    //    Show pulsating effect to the view
    fun blinkView(viewCommentBlink: View) {

        // Made visible first, because the animator changes only alpha; a GONE or INVISIBLE view
        // would stay hidden.
        viewCommentBlink.visibility = View.VISIBLE

        // Fades in over 1800 ms and back out, repeating until the view leaves the window.
        val fade = ObjectAnimator.ofFloat(viewCommentBlink, "alpha", 0.0f, 1.0f)
        fade.duration = 1800

        // One full pulse, in and out, takes 3600 ms.
        fade.repeatMode = ObjectAnimator.REVERSE
        fade.repeatCount = ObjectAnimator.INFINITE

        fade.start()
        // Nothing restarts the animator on a later attach, so once the view has left the window
        // another blinkView call is needed to pulse it again.
        viewCommentBlink.addOnAttachStateChangeListener(object : View.OnAttachStateChangeListener {
            override fun onViewAttachedToWindow(view: View) {}

            override fun onViewDetachedFromWindow(view: View) = fade.cancel()
        })
    }

    /**
     * Starts the fetch only when app.isOnline is true. Otherwise errorBlock gets a Throwable with
     * the message NO INTERNET CONNECTION and no request is made. The first lambda logs its
     * throwable's message and forwards the same throwable to errorBlock; the second forwards the
     * result. An exception thrown while starting the call is logged, not passed to errorBlock.
     */
    fun observeAudienceLiveVideo(
        onAudienceLiveVideoSuccess: (AudienceLiveVideo) -> Unit,
        errorBlock: (Throwable) -> Unit
    ) {
        if (app.isOnline) {
            try {

                repository.liveVideoService.fetchAudienceLiveVideo({
                    AppLogger.log("LiveVideoViewModel", it.message.toString())
                    errorBlock.invoke(it)
                }, {
                    onAudienceLiveVideoSuccess(it)
                })

            } catch (ex: java.lang.Exception) {
                app.logError(ex, true)
            }
        } else {
            errorBlock.invoke(Throwable("NO INTERNET CONNECTION"))
        }
    }

    //    Get new chats
    fun fetchChatMessages(channelId: String, onFetchChat: (ArrayList<ChatMessage>) -> Unit) {
        // Registers a lasting listener on the channel's comments, limited to the last 15 by key.
        // The callback runs at once with the current newest 15, and again on every change to that
        // window, each time with a fresh list. Each run also resets lastCommentKey to the oldest
        // key in the window, which is where fetchOlderChatMessages pages back from.
        val myRef = database.reference
        var query =
            myRef.child("live_video_chats").child(AppConfig.APP_ID).child(channelId).child("comments")

        // limitToLast keeps the 15 highest keys. Keys made by push in postChatComment grow over
        // time, so these are the newest comments, delivered oldest first.
        query = query.limitToLast(15)

        query.addValueEventListener(object : ValueEventListener {
            override fun onDataChange(dataSnapshot: DataSnapshot) {

                try {
                    val list = ArrayList<ChatMessage>()
                    lastCommentKey = ""

                    for (ds in dataSnapshot.children) {
                        // If a child's value is null, the !! throws; the catch logs it and that
                        // whole update reaches no callback.
                        val chatMsg = ds
                            .getValue(ChatMessage::class.java)!!
                        list.add(chatMsg)
                        // Only the first child sets the key, and children arrive in ascending key
                        // order, so this is the oldest comment of the window.
                        if (lastCommentKey.isEmpty()) {
                            lastCommentKey = ds.key!!
                        }
                    }

                    onFetchChat(list)
                } catch (ex: java.lang.Exception) {
                    app.logError(ex, true)
                }
            }

            override fun onCancelled(databaseError: DatabaseError) {

            }
        })
    }

    /**
     * Listens to the whole comments node with no limit. Each change delivers every comment, and
     * the callback gets how many there are; for example, 42 children give 42.
     */
    fun observeChatCount(channelId: String, onChatCount: (Int) -> Unit) {
        val myRef = database.reference
        val query =
            myRef.child("live_video_chats").child(AppConfig.APP_ID).child(channelId).child("comments")

        query.addValueEventListener(object : ValueEventListener {
            override fun onDataChange(dataSnapshot: DataSnapshot) {

                try {
                    onChatCount(dataSnapshot.children.count())
                } catch (ex: java.lang.Exception) {
                    app.logError(ex, true)
                }
            }

            override fun onCancelled(databaseError: DatabaseError) {

            }
        })
    }

    //    Get older nodes on scroll
    fun fetchOlderChatMessages(
        channelId: String,
        onScrollFetchChat: (ArrayList<ChatMessage>) -> Unit
    ) {

        // Reads one page of up to 15 comments whose keys are at most lastCommentKey. endAt is
        // inclusive, so the page ends with the boundary comment already on screen. Example: with
        // lastCommentKey k20, a read returning k6 to k20 hands k6 to k19 (14 items) to
        // onScrollFetchChat and sets lastCommentKey to k6 for the next scroll.
        try {
            val myRef = database.reference
            val query = myRef.child("live_video_chats").child(AppConfig.APP_ID).child(channelId)
                .child("comments")
                .orderByKey()
                .endAt(lastCommentKey)
                .limitToLast(15)

            // Read once: each page is fetched a single time, so no listener stays behind.
            query.addListenerForSingleValueEvent(object : ValueEventListener {

                override fun onDataChange(dataSnapshot: DataSnapshot) {
                    // Reset before the scan; it is set again below to the oldest key of this page.
                    lastCommentKey = ""
                    val list = ArrayList<ChatMessage>()

                    for (ds in dataSnapshot.children) {
                        val chatMsg = ds
                            .getValue(ChatMessage::class.java)!!
                        list.add(chatMsg)
                        if (lastCommentKey.isEmpty()) {
                            lastCommentKey = ds.key!!
                        }
                    }

                    // An empty page triggers no callback. A page holding only the boundary comment
                    // yields an empty list, which is still passed on.
                    if (list.size > 0) {
                        // The last item is the end key, which is already shown
                        list.removeAt(list.size - 1)
                        onScrollFetchChat(list)
                        list.clear()
                    }

                }

                override fun onCancelled(databaseError: DatabaseError) {

                }
            })
        } catch (ex: java.lang.Exception) {
            app.logError(ex, true)
        }
    }

    //    Track which product index is currently shown
    fun observeCurrentIndex(channelId: String, onIndexChange: (Int) -> Unit) {
        // Listens to the channel's current_index and passes each non-null value on as an Int. A
        // missing node is ignored rather than reported, so the caller keeps its last index.
        try {
            val myRef = database.reference
            val query = myRef.child("live_video_info").child(AppConfig.APP_ID).child(channelId)
                .child("current_index")
            // Read from the database
            query.addValueEventListener(object : ValueEventListener {
                override fun onDataChange(dataSnapshot: DataSnapshot) {

                    try {
                        if (dataSnapshot.value == null)
                            return
                        val itemIndex = dataSnapshot.getValue(Int::class.java)!!
                        onIndexChange(itemIndex)
                    } catch (ex: java.lang.Exception) {
                        app.logError(ex, true)
                    }

                }

                override fun onCancelled(databaseError: DatabaseError) {
                }
            })
        } catch (ex: java.lang.Exception) {
            app.logError(ex, true)
        }
    }

    //    Observe the api call version of the products
    fun observeApiCallVersion(channelId: String, onApiCallVersion: (Int) -> Unit) {

        // Each change to apiCallVersion reaches the callback as an Int. There is no null check
        // here, unlike observeCurrentIndex, so a missing node makes the !! throw; the catch logs
        // it and no callback runs.
        val myRef = database.reference
        val query = myRef.child("live_video_info").child(AppConfig.APP_ID).child(channelId)
            .child("apiCallVersion")
        // Read from the database
        query.addValueEventListener(object : ValueEventListener {
            override fun onDataChange(dataSnapshot: DataSnapshot) {
                try {
                    onApiCallVersion(dataSnapshot.getValue(Int::class.java)!!)
                } catch (ex: java.lang.Exception) {
                    app.logError(ex, true)
                }
            }

            override fun onCancelled(error: DatabaseError) {
                // Failed to read value
            }
        })
    }

    //    Track viewer counts
    fun observeViewCounts(channelId: String, onViewCounts: (String?) -> Unit) {

        // FeatureFlags.liveVideoRealTimeViewerCountEnabled picks which counter node to watch:
        // real_time_viewer_count when true, viewer_count otherwise. addViewer uses the same flag
        // to decide whether to write a real_time_viewers entry.
        try {
            val viewsRef =
                if (FeatureFlags.liveVideoRealTimeViewerCountEnabled) {
                    database.reference.child("live_video_chats").child(AppConfig.APP_ID)
                        .child(channelId).child("real_time_viewer_count")
                } else {
                    database.reference.child("live_video_chats").child(AppConfig.APP_ID)
                        .child(channelId).child("viewer_count")
                }
            val viewListener = object : ValueEventListener {
                override fun onDataChange(dataSnapshot: DataSnapshot) {
                    // The count is sent as text, so a stored 12 arrives as "12". A missing node
                    // sends nothing.
                    if (dataSnapshot.value != null) {
                        onViewCounts(dataSnapshot.value.toString())
                    }
                }

                override fun onCancelled(databaseError: DatabaseError) {
                }
            }
            viewsRef.addValueEventListener(viewListener)
        } catch (ex: java.lang.Exception) {
            app.logError(ex, true)
        }

    }


    // Create the RTC engine event handler
    fun createRtcEventHandler(
        onSetupRemoteVideo: (Int) -> Unit,
        onRemoteUserLeft: (Int) -> Unit,
        onLeaveChannel: (IRtcEngineEventHandler.RtcStats) -> Unit,
        onRemoteUserVideoMuted: (Int, Boolean) -> Unit
    ): IRtcEngineEventHandler {
        // Wraps the four callbacks in an Agora event handler for the caller's RTC engine. The
        // first five overrides forward user and channel events; the last four only write metrics
        // into statsManager.
        return object : IRtcEngineEventHandler() {
            override fun onFirstRemoteVideoDecoded(
                uid: Int,
                width: Int,
                height: Int,
                elapsed: Int
            ) {
                // Runs once the first frame from uid has been decoded, which is when the caller
                // can attach a remote view for that uid.
                onSetupRemoteVideo(uid)
                AppLogger.log("Leave video...", "1")
            }

            override fun onUserOffline(uid: Int, reason: Int) {
                onRemoteUserLeft(uid)
                AppLogger.log("Leave video...", "2")
            }

            override fun onRemoteVideoStateChanged(
                uid: Int,
                state: Int,
                reason: Int,
                elapsed: Int
            ) {
                // Only the STOPPED state counts as leaving here. The same uid can reach
                // onRemoteUserLeft both from this method and from onUserOffline.
                if (state == Constants.REMOTE_VIDEO_STATE_STOPPED) {
                    AppLogger.log("Leave video... left", state.toString())
                    onRemoteUserLeft(uid)
                }
            }

            override fun onUserMuteVideo(uid: Int, muted: Boolean) {
                onRemoteUserVideoMuted(uid, muted)
                AppLogger.log("Leave video...", "3")
            }

            override fun onLeaveChannel(stats: RtcStats) {
                onLeaveChannel.invoke(stats)
                AppLogger.log("Leave video...", "4")
            }

            override fun onNetworkQuality(uid: Int, txQuality: Int, rxQuality: Int) {
                // Each stats override returns at once while statsManager is disabled. ?.apply
                // writes nothing when getStats gives null, and both quality numbers go through
                // mapQuality before they are stored.
                if (!statsManager.isEnabled) return
                statsManager.getStats(uid)?.apply {
                    this.txQuality = statsManager.mapQuality(txQuality)
                    this.rxQuality = statsManager.mapQuality(rxQuality)
                }
            }

            override fun onRtcStats(stats: RtcStats) {
                if (!statsManager.isEnabled) return
                // The KBitRate values are only widened to Long, with no change of unit, so a
                // txVideoKBitRate of 850 is stored as 850.
                val localStats = statsManager.getStats(0) as LocalStatsData
                localStats.lastMileDelay = stats.lastmileDelay.toLong()
                localStats.txVideoBitrate = stats.txVideoKBitRate.toLong()
                localStats.rxVideoBitrate = stats.rxVideoKBitRate.toLong()
                localStats.txAudioBitrate = stats.txAudioKBitRate.toLong()
                localStats.rxAudioBitrate = stats.rxAudioKBitRate.toLong()
                localStats.cpuAppUsage = stats.cpuAppUsage
                localStats.cpuTotalUsage = stats.cpuTotalUsage
                localStats.txPacketLossRate = stats.txPacketLossRate
                localStats.rxPacketLossRate = stats.rxPacketLossRate
            }

            override fun onRemoteVideoStats(stats: IRtcEngineEventHandler.RemoteVideoStats) {
                if (!statsManager.isEnabled) return
                // The sender's entry is cast to RemoteStatsData. frameRate takes
                // rendererOutputFrameRate, and delay is widened to Long as videoDelay.
                val remote = statsManager.getStats(stats.uid) as RemoteStatsData
                remote.width = stats.width
                remote.height = stats.height
                remote.frameRate = stats.rendererOutputFrameRate
                remote.videoDelay = stats.delay.toLong()
            }

            override fun onRemoteAudioStats(stats: IRtcEngineEventHandler.RemoteAudioStats) {
                if (!statsManager.isEnabled) return
                val remote = statsManager.getStats(stats.uid) as RemoteStatsData
                // The two delays and the loss rate are copied as given. quality goes through the
                // same mapQuality used in onNetworkQuality.
                remote.apply {
                    networkDelay = stats.networkTransportDelay
                    jitterBufferDelay = stats.jitterBufferDelay
                    audioLossRate = stats.audioLossRate
                    audioQuality = statsManager.mapQuality(stats.quality)
                }
            }

        }
    }

    // Build the cart item for the selected option
    fun buildCartProduct(
        optionTitle: String,
        productItem: Product,
        campaignId: String,
        onUpdateProductImage: (String) -> Unit,
        onDisplayPrice: (String, String, String) -> Unit,
        onShowButton: (Boolean, Boolean, Boolean, Boolean) -> Unit
    ): CartItem {
        // Starts from a fresh CartItem and fills in the name, id, image, vendor and an optional
        // campaign_id attribute. If the product has variants, it looks for the one whose title
        // equals optionTitle; otherwise it copies the product's own option and price fields.
        // Results reach the UI through three callbacks: onUpdateProductImage, onDisplayPrice
        // (selling price, crossed-out price and discount text) and onShowButton (four flags). The
        // item is returned in every case, even when no variant matches or an exception cuts the
        // fill short, so it may be only partly filled.
        try {
            cartProduct = CartItem()
            cartProduct.name = productItem.title
            cartProduct.productID = productItem.id.toString()
            if (productItem.image != null) {
                cartProduct.imageUrl = productItem.image!!.src
            }
            cartProduct.vendor = productItem.vendor
            // put below needs an attributes object, so one is created if the new CartItem has
            // none.
            if (cartProduct.customAttributes == null) {
                cartProduct.customAttributes = JSONObject()
            }
            // An empty campaignId adds no key, so campaign_id is present only when a campaign id
            // is given.
            if (campaignId.isNotEmpty()) {
                cartProduct.customAttributes.put("campaign_id", campaignId)
            }

            // A null variants list makes the !! throw; the outer catch logs it, and the partly
            // filled item is returned without any callback.
            if (productItem.variants!!.isNotEmpty()) {
                for (variant in productItem.variants!!) {
                    // Titles must match exactly, letter case included.
                    if (optionTitle == variant!!.title!!) {
                        cartProduct.optionString = variant.id
                        cartProduct.optionTitle = variant.title
                        cartProduct.sku = variant.sku
                        cartProduct.availableQuantity = variant.inventoryQuantity
                        cartProduct.quantity = 1
                        cartProduct.barcode = variant.barcode

                        // retailPrice is set only for a non-empty compare-at string; otherwise it
                        // keeps the new CartItem's starting value.
                        variant.compareAtPrice?.takeIf { it.isNotEmpty() }?.let { compareAtPrice ->
                            cartProduct.retailPrice = compareAtPrice.toFloat()
                        }
                        cartProduct.sellingPrice = variant.price!!.toFloat()

                        //Set product image after variant image changes
                        try {
                            // Each image is checked in its own try, so one bad entry is logged and
                            // the scan goes on. Every image whose id text equals variant.imageId
                            // updates both the callback and imageUrl, so the last match wins.
                            for (img in productItem.images!!) {
                                try {
                                    if (img!!.id.toString() == variant.imageId) {
                                        img.src?.let { onUpdateProductImage.invoke(it) }
                                        cartProduct.imageUrl = img.src
                                    }
                                } catch (ex: Exception) {
                                    app.logError(ex, true)
                                }
                            }
                        } catch (ex: Exception) {
                            app.logError(ex, true)
                        }

                        //Set price after selecting variant
                        try {
                            val rPrice = if (variant.compareAtPrice.isNullOrEmpty()) 0f else variant.compareAtPrice!!.toFloat()
                            val sPrice = variant.price!!.toFloat()

                            // A strike-through price is shown only when compare-at is set and
                            // above the selling price. A null or empty compare-at counts as 0, so
                            // only the selling price is shown.
                            if (rPrice == sPrice || rPrice == 0f || rPrice < sPrice) {
                                onDisplayPrice(
                                    CurrencyFormatter.formatPrice(sPrice),
                                    "",
                                    ""
                                )
                            } else {
                                // Example: compare-at 25 and price 20 give (25 - 20) / 25 * 100 =
                                // 20, so the callback gets the formatted 20, the formatted 25 and
                                // the formatted 20 percent.
                                val discountPercent = (rPrice - sPrice) / rPrice * 100

                                // Here rPrice is above sPrice, so the percent is positive whenever
                                // rPrice is positive. The fallback handles the remaining cases,
                                // such as negative prices, by showing only the selling price.
                                if (discountPercent > 0) {
                                    onDisplayPrice(
                                        CurrencyFormatter.formatPrice(sPrice),
                                        CurrencyFormatter.formatPrice(rPrice),
                                        CurrencyFormatter.formatPercentage(discountPercent)
                                    )
                                } else {
                                    onDisplayPrice(
                                        CurrencyFormatter.formatPrice(sPrice),
                                        "",
                                        ""
                                    )
                                }
                            }
                        } catch (ex: Exception) {
                            app.logError(ex, true)
                        }

                        //*Check button status
                        if (CartHelper.hasRequiredOptions(cartProduct)) {
                            onShowButton(false, false, true, false)
                        } else if (variant.inventoryQuantity!! <= 0) {
                            onShowButton(false, true, false, false)
                        } else {
                            onShowButton(true, false, false, false)
                        }

                        // Returning here ends the loop at the first title match.
                        return cartProduct
                    }
                    // Runs for each non-matching variant checked before a match is found. A match
                    // at index 2 first sends the fourth flag twice and then the result above; with
                    // no match at all, it is sent once per variant.
                    onShowButton(false, false, false, true)
                }
            } else {
                // Without variants, the product's own option fields are copied and both prices are
                // required. A null retailPrice or sellingPrice makes the !! throw, and the outer
                // catch logs it before any price or button callback.
                cartProduct.optionString = productItem.optionString
                cartProduct.optionTitle = productItem.optionTitle
                cartProduct.sku = productItem.sku
                cartProduct.availableQuantity = productItem.availableQuantity
                cartProduct.quantity = 1
                cartProduct.barcode = productItem.barcode

                cartProduct.retailPrice = productItem.retailPrice!!.toFloat()
                cartProduct.sellingPrice = productItem.sellingPrice!!.toFloat()

                //Set price for a product without variants
                val rPrice = cartProduct.retailPrice!!
                val sPrice = cartProduct.sellingPrice!!

                // Same display rule as the variant branch; for example, retail 10 and selling 10
                // show only the selling price.
                if (rPrice == sPrice || rPrice == 0.0f || rPrice < sPrice) {
                    onDisplayPrice(
                        CurrencyFormatter.formatPrice(sPrice),
                        "",
                        ""
                    )

                } else {
                    val discountPercent = (rPrice - sPrice) / rPrice * 100

                    if (discountPercent > 0) {
                        onDisplayPrice(
                            CurrencyFormatter.formatPrice(sPrice),
                            CurrencyFormatter.formatPrice(rPrice),
                            CurrencyFormatter.formatPercentage(discountPercent)
                        )
                    } else {
                        onDisplayPrice(
                            CurrencyFormatter.formatPrice(sPrice),
                            "",
                            ""
                        )
                    }
                }

                //*Check button status
                if (CartHelper.hasRequiredOptions(cartProduct)) {
                    // Same order of checks as the variant branch, with stock taken from the
                    // product's availableQuantity.
                    onShowButton(false, false, true, false)
                } else if (cartProduct.availableQuantity!! <= 0) {
                    onShowButton(false, true, false, false)
                } else {
                    onShowButton(true, false, false, false)
                }

                return cartProduct
            }

            // Reached when variants is non-empty and no title matched.
            return cartProduct
        } catch (ex: Exception) {
            app.logError(ex, true)
        }
        // Reached only after a caught exception; the item holds whatever fields were set before
        // it.
        return cartProduct
    }

    // Set up the video view
    fun createVideoView(
        uid: Int,
        isLocal: Boolean,
        engine: RtcEngine?
    ): SurfaceView {
        // The renderer view is built from the application context that FacebookSdk returns, not
        // from an Activity context.
        val videoView = RtcEngine.CreateRendererView(FacebookSdk.getApplicationContext())
        // Both canvases use RENDER_MODE_HIDDEN, which fills the view and crops the overflow. The
        // local canvas uses uid 0 and the remote one the given uid. With a null engine the view is
        // still returned, but nothing is bound to it.
        if (isLocal) {
            engine?.setupLocalVideo(VideoCanvas(videoView, VideoCanvas.RENDER_MODE_HIDDEN, 0))
        } else {
            engine?.setupRemoteVideo(
                VideoCanvas(
                    videoView,
                    VideoCanvas.RENDER_MODE_HIDDEN,
                    uid
                )
            )
        }
        return videoView
    }

    /**
     * Deletes only the current user's real_time_viewers entry, keyed by the sanitized user id, and
     * leaves the viewers entry that addViewer wrote in place. It runs whatever the real-time flag
     * is set to; removing a node that does not exist does nothing.
     */
    fun removeViewer(channelId: String) {
        try {
            val myRef = database.reference
            myRef.child("live_video_chats").child(AppConfig.APP_ID)
                .child(channelId).child("real_time_viewers")
                .child(StringUtils.sanitizeKey(UserSession.getCurrentUser().id)).removeValue()
        } catch (ex: java.lang.Exception) {
            app.logError(ex, true)
        }

    }

    /**
     * push() adds a new child under comments with a generated key that sorts by time, which is
     * what lets the chat readers page by key order.
     */
    fun postChatComment(channelId: String, videoChat: ChatMessage) {
        try {
            val myRef = database.reference
            val dbRef = myRef.child("live_video_chats").child(AppConfig.APP_ID)
                .child(channelId).child("comments").push()

            dbRef.setValue(videoChat)
        } catch (ex: Exception) {
            app.logError(ex, true)
        }
    }

    /**
     * Writes a ViewerInfo with the user's email and name under viewers, keyed by the sanitized
     * user id. When the real-time flag is on, it writes the same object under real_time_viewers
     * too. Keying by user id means repeat calls overwrite one entry instead of adding new ones.
     */
    fun addViewer(channelId: String) {
        try {
            val myRef = database.reference
            val newViewer = ViewerInfo()
            newViewer.email = UserSession.getCurrentUser().email
            newViewer.name = UserSession.getCurrentUser().name
            myRef.child("live_video_chats").child(AppConfig.APP_ID)
                .child(channelId).child("viewers")
                .child(StringUtils.sanitizeKey(UserSession.getCurrentUser().id))
                .setValue(newViewer)
            //For real time viewers
            if (FeatureFlags.liveVideoRealTimeViewerCountEnabled) {
                myRef.child("live_video_chats").child(AppConfig.APP_ID)
                    .child(channelId).child("real_time_viewers")
                    .child(StringUtils.sanitizeKey(UserSession.getCurrentUser().id))
                    .setValue(newViewer)
            }
        } catch (ex: java.lang.Exception) {
            app.logError(ex, true)
        }
    }

    /**
     * Overwrites stock and prices in place on the given Product and returns that same object. With
     * variants, each variant takes inventory, price and compare-at from every Firebase variant
     * whose normalized id matches its own, ignoring case, so with duplicate ids the last one wins.
     * Without variants, the product's optionString is matched the same way. Example: ids ABC and
     * abc match.
     */
    fun mergeFirebaseVariants(product: Product, firebaseVariants: ArrayList<FirebaseVariant>): Product {
        try {
            if (product.variants!!.isNotEmpty()) {
                for (variant in product.variants!!) {
                    for (fbVar in firebaseVariants) {
                        // An exception stops the merge here and is logged, leaving earlier
                        // variants updated and later ones untouched.
                        if (StringUtils.normalize(variant!!.id).equals(
                                StringUtils.normalize(fbVar.id),
                                ignoreCase = true
                            )
                        ) {
                            variant.inventoryQuantity = fbVar.inventory_quantity
                            variant.price = fbVar.price
                            variant.compareAtPrice = fbVar.compare_at_price
                        }
                    }
                }
            } else {
                for (k in firebaseVariants.indices) {

                    if (StringUtils.normalize(product.optionString).equals(
                            StringUtils.normalize(firebaseVariants[k].id),
                            ignoreCase = true
                        )
                    ) {
                        product.availableQuantity = firebaseVariants[k].inventory_quantity
                        product.sellingPrice = firebaseVariants[k].price
                        product.retailPrice = firebaseVariants[k].compare_at_price
                    }
                }
            }

        } catch (ex: Exception) {
            app.logError(ex, true)
        }

        return product
    }

    //    Fetch updated products from firebase (run time updated products)
    fun syncProductsFromFirebase(
        channelId: String,
        productsItem: MutableList<Product?>,
        onUpdateProduct: (MutableList<Product?>) -> Unit
    ) {

        // Listens to the channel's products node. On every change it rebuilds a list of
        // FirebaseProduct entries with ids and variants, then replaces each entry of productsItem
        // whose id text matches a Firebase product id, ignoring case, with the merged result.
        // productsItem is the caller's own list, changed in place, and that same list is passed
        // back to onUpdateProduct after each change.
        val myRef = database.reference
        val query = myRef.child("live_video_info").child(AppConfig.APP_ID).child(channelId)
            .child("products")
        query.addValueEventListener(object : ValueEventListener {

            override fun onDataChange(dataSnapshot: DataSnapshot) {

                try {

                    val fbProductsArray = ArrayList<FirebaseProduct>()

                    for (ds in dataSnapshot.children) {
                        val fbVariantsArray = ArrayList<FirebaseVariant?>()
                        val fbProduct = FirebaseProduct()
                        // value.toString() turns a numeric id such as 123 into "123", which is
                        // what the comparison with Product.id.toString() below relies on. A
                        // missing id becomes the text null.
                        fbProduct.id = ds.child("id").value.toString()

                        //*Data for variants array
                        for (vs in ds.child("variants").children) {
                            val fbVariant = vs.getValue(FirebaseVariant::class.java)
                            fbVariantsArray.add(fbVariant)
                        }

                        fbProduct.firebaseVariants = fbVariantsArray
                        fbProductsArray.add(fbProduct)

                    }

                    // FB object complete

                    for (i in productsItem.indices) {
                        for (fbItem in fbProductsArray) {
                            // A null entry in productsItem makes the !! throw; the catch logs it,
                            // so later entries and the onUpdateProduct call are skipped for that
                            // update.
                            if (fbItem.id.equals(productsItem[i]!!.id.toString(), ignoreCase = true)) {
                                productsItem[i] =
                                    mergeFirebaseVariants(productsItem[i]!!, fbItem.firebaseVariants)
                            }
                        }
                    }

                    AppLogger.log("Print firebase... ", "Success!!")

                    //notify
                    onUpdateProduct(productsItem)

                } catch (ex: Exception) {
                    app.logError(ex, true)
                }
            }

            override fun onCancelled(databaseError: DatabaseError) {
            }
        })
    }


}
