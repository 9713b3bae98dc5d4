/*
 * Gives the view ids of the chat rows, the option rows and the product option panel fixed names in
 * one class. Code in other packages, such as the audience fragment, finds those views through
 * LiveVideoViewIds. Each constant holds the same int as the R.id field of the same name, so
 * findViewById with either one returns the same view.
 */
package com.qualaro.core;

import com.craftbeerkings.R;

/** The ids of the live video views that the adapters and the view model look up. */
public final class LiveVideoViewIds {
    public static final int llOwnChatView = R.id.llOwnChatView;
    public static final int llOtherChatView = R.id.llOtherChatView;
    public static final int tvOtherMessage = R.id.tvOtherMessage;
    public static final int tvOtherTime = R.id.tvOtherTime;
    public static final int tvOtherUser = R.id.tvOtherUser;
    public static final int tvOwnUser = R.id.tvOwnUser;
    public static final int tvOwnTime = R.id.tvOwnTime;
    public static final int tvOwnMessage = R.id.tvOwnMessage;
    public static final int tvOptionTitle = R.id.tvOptionTitle;
    public static final int rvOptionValues = R.id.rvOptionValues;
    public static final int tvOptionValue = R.id.tvOptionValue;
    public static final int tvProductName = R.id.tvProductName;
    public static final int imgProduct = R.id.imgProduct;
    public static final int rvOptions = R.id.rvOptions;
    public static final int tvSellingPrice = R.id.tvSellingPrice;
    public static final int tvRetailPrice = R.id.tvRetailPrice;
    public static final int tvDiscount = R.id.tvDiscount;
    public static final int tvAddCartOrBuyNow = R.id.tvAddCartOrBuyNow;
    public static final int llAddCartOrBuyNow = R.id.llAddCartOrBuyNow;
    public static final int lottieAnimView = R.id.lottieAnimView;

    /**
     * The private constructor keeps the class from being instantiated, so it only ever holds these
     * constants.
     */
    private LiveVideoViewIds() {
    }
}
