/*
 * Drives the audience live screen. It loads the live video through LiveVideoViewModel and fills
 * the product strip. On the first load it also starts the database listeners for viewers, chat,
 * counts, current product and api call version, then joins the video channel. Later loads, which
 * happen when the observed version changes, only replace the products and resync their live
 * prices. Tapping a product opens the option panel; each option choice rebuilds cartItem, its
 * prices and the button, and the button hands cartItem to the view model. onDestroyView removes
 * the viewer and tears down the engine.
 */
package com.qualaro.robin.kotlin.integrations.liveVideo.audienceView.fragment

import android.graphics.Paint
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.craftbeerkings.R
import com.qualaro.core.LiveVideoViewIds
import com.qualaro.model.AppConfig
import com.qualaro.model.CartItem
import com.qualaro.model.ChatMessage
import com.qualaro.model.UserSession
import com.qualaro.robin.kotlin.adapters.ChatAdapter
import com.qualaro.robin.kotlin.adapters.OptionAdapter
import com.qualaro.robin.kotlin.adapters.ProductAdapter
import com.qualaro.robin.kotlin.data.model.response.product.Product
import com.qualaro.robin.kotlin.livevideo.data.remote.model.AudienceLiveVideo
import com.qualaro.robin.kotlin.livevideo.repository.LiveVideoService
import com.qualaro.robin.kotlin.livevideo.repository.ProductRepository
import com.qualaro.robin.kotlin.livevideo.viewmodel.LiveVideoViewModel
import com.qualaro.robin.kotlin.utils.AppLogger
import com.qualaro.robin.kotlin.utils.ImageLoader
import io.agora.rtc.RtcEngine

/**
 * The live screen: the host's video, the chat, the viewer and comment counts, the products and
 * the option panel that adds a product to the cart.
 */
class AudienceLiveVideoFragment : Fragment() {

    lateinit var viewModel: LiveVideoViewModel
    var rtcEngine: RtcEngine? = null
    /**
     * Null until the first successful load. The scroll listener and postComment do nothing while
     * it is null.
     */
    private var liveVideo: AudienceLiveVideo? = null
    /**
     * Null before the first report, so the first version seen never causes a reload.
     */
    private var apiCallVersion: Int? = null
    /**
     * The same list object is given to ProductAdapter, so it is changed in place and followed by
     * notifyDataSetChanged rather than replaced.
     */
    private val products = ArrayList<Product?>()
    private val mainHandler = Handler(Looper.getMainLooper())

    private lateinit var chatAdapter: ChatAdapter
    private lateinit var productAdapter: ProductAdapter
    private lateinit var rvChat: RecyclerView
    private lateinit var rvProducts: RecyclerView
    private lateinit var flVideo: FrameLayout
    private lateinit var panel: View
    /**
     * The product shown in the option panel; null while the panel is closed, which stops
     * refreshProducts from rebuilding the cart item.
     */
    private var panelProduct: Product? = null
    /**
     * The last option title built, so that a live price update can rebuild the cart item for the
     * same choice.
     */
    private var panelOptionTitle = ""
    private var cartItem: CartItem? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(R.layout.fragment_audience_live_video, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // The service keeps API_BASE_URL as read here, so the URL must be set before the view is
        // created.
        viewModel = LiveVideoViewModel(ProductRepository(LiveVideoService(AppConfig.API_BASE_URL)))
        viewModel.bindFragment(this)
        flVideo = view.findViewById(R.id.flVideo)
        panel = view.findViewById(R.id.optionPanel)

        // UserSession must hold a user before the view is created, because its email is read here
        // directly.
        chatAdapter = ChatAdapter(requireContext(), UserSession.getCurrentUser().email)
        rvChat = view.findViewById(R.id.rvChat)
        // stackFromEnd fills the list from the bottom, so the newest comments sit next to the
        // input box.
        rvChat.layoutManager = LinearLayoutManager(context).apply { stackFromEnd = true }
        rvChat.adapter = chatAdapter
        rvChat.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                // Reaching the top loads the page before.
                val channelId = liveVideo?.channelId ?: return
                // dy < 0 limits this to upward scrolls, and canScrollVertically(-1) returning
                // false means no room is left above the rows.
                if (dy < 0 && !recyclerView.canScrollVertically(-1)) {
                    viewModel.fetchOlderChatMessages(channelId) { chatAdapter.addMessages(it) }
                }
            }
        })

        productAdapter = ProductAdapter(products, requireContext(), 0, true) { position ->
            products[position]?.let { openOptionPanel(it) }
        }
        rvProducts = view.findViewById(R.id.rvProducts)
        rvProducts.layoutManager = LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)
        rvProducts.adapter = productAdapter

        view.findViewById<View>(R.id.btnSend).setOnClickListener { postComment() }
        // Clearing panelProduct together with hiding the panel stops live price updates from
        // rebuilding the closed panel's cart item.
        view.findViewById<View>(R.id.tvClosePanel).setOnClickListener {
            panelProduct = null
            view.findViewById<View>(R.id.flOptionPanel).visibility = View.GONE
        }
        panel.findViewById<View>(LiveVideoViewIds.tvAddCartOrBuyNow).setOnClickListener { addToCart() }
        viewModel.blinkView(view.findViewById(R.id.viewLiveDot))
        loadLiveVideo()
    }

    private fun loadLiveVideo() {
        viewModel.observeAudienceLiveVideo({ showLiveVideo(it) }, { error ->
            view?.findViewById<TextView>(R.id.tvError)?.apply {
                text = getString(R.string.load_error, error.message)
                visibility = View.VISIBLE
            }
        })
    }

    private fun showLiveVideo(video: AudienceLiveVideo) {
        // An answer that arrives after the view is gone is dropped.
        val view = view ?: return
        // This is read before liveVideo is replaced, so only the first successful load sees true.
        val firstLoad = liveVideo == null
        liveVideo = video
        view.findViewById<View>(R.id.tvError).visibility = View.GONE
        products.clear()
        products.addAll(video.products)
        productAdapter.notifyDataSetChanged()
        val channelId = video.channelId
        // Live prices and stock, merged into the products shown.
        viewModel.syncProductsFromFirebase(channelId, products) { refreshProducts() }
        // Runs once per view, so a reload does not add the viewer again, stack more listeners or
        // create a second engine.
        if (!firstLoad) return

        viewModel.addViewer(channelId)
        viewModel.observeViewCounts(channelId) {
            view.findViewById<TextView>(R.id.tvViewerCount).text = getString(R.string.viewer_count, it)
        }
        viewModel.fetchChatMessages(channelId) {
            chatAdapter.replaceMessages(it)
            rvChat.scrollToPosition(chatAdapter.itemCount - 1)
        }
        viewModel.observeChatCount(channelId) {
            view.findViewById<TextView>(R.id.tvCommentCount).text = getString(R.string.comment_count, it)
        }
        viewModel.observeCurrentIndex(channelId) {
            // The index comes from the database and may not fit the local list, so out-of-range
            // values are ignored; with 3 products, an index of 5 does nothing.
            if (it in products.indices) rvProducts.scrollToPosition(it)
        }
        viewModel.observeApiCallVersion(channelId) {
            // Example: null then 3 only records 3; 3 then 4 reloads; 4 then 4 does nothing.
            if (apiCallVersion != null && apiCallVersion != it) loadLiveVideo()
            apiCallVersion = it
        }
        startVideo(channelId)
    }

    private fun refreshProducts() {
        productAdapter.notifyDataSetChanged()
        // With the panel open, the cart item is rebuilt for the same option title, so its prices
        // and button follow the new stock.
        if (panelProduct != null) buildCartItem(panelOptionTitle)
    }

    private fun startVideo(channelId: String) {
        // The engine's callbacks may come off the main thread.
        val handler = viewModel.createRtcEventHandler({ uid ->
            mainHandler.post {
                // The first callback replaces whatever flVideo showed with the video of the given
                // uid and starts that uid's stats entry.
                flVideo.removeAllViews()
                flVideo.addView(viewModel.createVideoView(uid, false, rtcEngine))
                viewModel.statsManager.addUserStats(uid)
            }
        }, { uid ->
            mainHandler.post {
                // The second callback empties flVideo and drops the stats entry for that uid.
                flVideo.removeAllViews()
                viewModel.statsManager.removeUserStats(uid)
            }
        }, {
            // The third callback only logs. The fourth hides flVideo with INVISIBLE while muted is
            // true, so the video's space is kept.
            AppLogger.log("AudienceLiveVideoFragment", "Left channel $channelId")
        }, { _, muted ->
            mainHandler.post { flVideo.visibility = if (muted) View.INVISIBLE else View.VISIBLE }
        })
        rtcEngine = RtcEngine.create(requireContext().applicationContext, AppConfig.AGORA_APP_ID, handler)
        // The local user's entry, uid 0, is added before the channel is joined.
        viewModel.statsManager.addUserStats(0)
        rtcEngine?.joinChannel(null, channelId, "", 0)
    }

    private fun postComment() {
        val channelId = liveVideo?.channelId ?: return
        val box = requireView().findViewById<EditText>(R.id.etComment)
        val text = box.text.toString().trim()
        // Blank or whitespace-only text posts nothing and leaves the box as it is.
        if (text.isEmpty()) return
        val user = UserSession.getCurrentUser()
        val comment = ChatMessage()
        comment.customer_name = user.name
        comment.customer_email = user.email
        comment.message = text
        comment.time_stamp = System.currentTimeMillis()
        viewModel.postChatComment(channelId, comment)
        box.setText("")
    }

    private fun openOptionPanel(product: Product) {
        panelProduct = product
        requireView().findViewById<View>(R.id.flOptionPanel).visibility = View.VISIBLE
        panel.findViewById<TextView>(LiveVideoViewIds.tvProductName).text = product.title
        // The previous product's image is cleared first so it does not show while the new one
        // loads; a product with no image src leaves the image empty.
        panel.findViewById<ImageView>(LiveVideoViewIds.imgProduct).setImageDrawable(null)
        product.image?.src?.let { loadPanelImage(it) }
        viewModel.setRoundedBackground(panel.findViewById(LiveVideoViewIds.llAddCartOrBuyNow))
        panel.findViewById<TextView>(LiveVideoViewIds.tvRetailPrice).apply {
            // OR-ing the flag keeps it set, so opening the panel again does not turn the
            // strike-through off.
            paintFlags = paintFlags or Paint.STRIKE_THRU_TEXT_FLAG
        }

        val groups = product.options.orEmpty()
        // A new adapter is created on each opening, so choices from the previous product don't
        // carry over. selected maps a group's index, as a string, to the chosen value. Example:
        // with groups Color and Size and {"0": "Red"}, the title is "Red", because mapNotNull
        // skips the unchosen Size.
        val optionAdapter = OptionAdapter(requireContext(), product.variants) { selected ->
            // The chosen values in group order, as variant titles are written: "Red / S".
            buildCartItem(groups.indices.mapNotNull { selected[it.toString()] }.joinToString(" / "))
        }
        val rvOptions = panel.findViewById<RecyclerView>(LiveVideoViewIds.rvOptions)
        rvOptions.layoutManager = LinearLayoutManager(context)
        rvOptions.adapter = optionAdapter
        optionAdapter.setOptionGroups(groups)
        rvOptions.visibility = if (groups.isEmpty()) View.GONE else View.VISIBLE
        // A product with no option groups has nothing to choose, so its cart item is built at once
        // with an empty title.
        if (groups.isEmpty()) buildCartItem("")
    }

    private fun loadPanelImage(src: String) {
        ImageLoader.loadImage(panel.findViewById<ImageView>(LiveVideoViewIds.imgProduct), src, requireContext())
    }

    private fun buildCartItem(optionTitle: String) {
        val product = panelProduct ?: return
        panelOptionTitle = optionTitle
        // The view model returns the cart item and reports through callbacks: an image src to
        // show, the three price texts, and the button state.
        cartItem = viewModel.buildCartProduct(optionTitle, product, liveVideo?.campaignId ?: "",
            { loadPanelImage(it) },
            { selling, retail, discount ->
                showPrice(LiveVideoViewIds.tvSellingPrice, selling)
                showPrice(LiveVideoViewIds.tvRetailPrice, retail)
                showPrice(LiveVideoViewIds.tvDiscount, discount)
            },
            { canAdd, soldOut, chooseOptions, _ ->
                panel.findViewById<TextView>(LiveVideoViewIds.tvAddCartOrBuyNow).apply {
                    setText(
                        when {
                            // The first true flag wins: canAdd with soldOut shows add to cart,
                            // soldOut with chooseOptions shows sold out, and all false shows
                            // unavailable. The button is clickable only when canAdd is true.
                            canAdd -> R.string.add_to_cart
                            soldOut -> R.string.sold_out
                            chooseOptions -> R.string.choose_options
                            else -> R.string.unavailable
                        }
                    )
                    isEnabled = canAdd
                    alpha = if (canAdd) 1f else 0.5f
                }
            })
    }

    private fun showPrice(id: Int, price: String) {
        panel.findViewById<TextView>(id).apply {
            text = price
            // An empty text hides the view with GONE, so a missing retail price or discount takes
            // no room.
            visibility = if (price.isEmpty()) View.GONE else View.VISIBLE
        }
    }

    private fun addToCart() {
        val item = cartItem ?: return
        // When the callback passes true, the panel opens again for the same product with a fresh
        // option list.
        viewModel.addProductToCart(requireContext(), item, true, layoutInflater) { showOptions ->
            if (showOptions) panelProduct?.let { openOptionPanel(it) }
        }
    }

    override fun onDestroyView() {
        // The viewer is removed only if a load ever succeeded, since only then was it added.
        liveVideo?.let { viewModel.removeViewer(it.channelId) }
        rtcEngine?.leaveChannel()
        rtcEngine?.destroy()
        rtcEngine = null
        super.onDestroyView()
    }
}
