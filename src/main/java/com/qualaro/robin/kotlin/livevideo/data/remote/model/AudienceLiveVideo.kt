/*
 * Gson model of a live show: channel_id and campaign_id fill the id fields, and keys missing from
 * the JSON keep these defaults.
 */
package com.qualaro.robin.kotlin.livevideo.data.remote.model

import com.google.gson.annotations.SerializedName
import com.qualaro.robin.kotlin.data.model.response.product.Product

/** The live show that the audience watches. */
class AudienceLiveVideo {
    @SerializedName("channel_id")
    var channelId: String = ""
    @SerializedName("campaign_id")
    var campaignId: String = ""
    var products: MutableList<Product?> = ArrayList()
}
