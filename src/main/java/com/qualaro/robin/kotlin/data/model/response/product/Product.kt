/*
 * Gson models of a product as the backend sends it: images, option groups, and one variant per
 * option combination, with the variant's title joining the chosen values. The flat fields serve a
 * product that has no variants. @SerializedName maps snake_case keys, and every field is nullable
 * because Gson leaves missing keys null.
 */
package com.qualaro.robin.kotlin.data.model.response.product

import com.google.gson.annotations.SerializedName

/** A product of a live video, as the shop backend sends it. */
class Product {
    var id: Long? = null
    var title: String? = null
    var vendor: String? = null
    var image: ProductImage? = null
    var images: List<ProductImage?>? = null
    var variants: List<ProductVariant?>? = null
    /**
     * The group order here is the order in which the fragment joins chosen values, so that the
     * result matches a variant title.
     */
    var options: List<OptionGroup>? = null

    // Used by a product without variants.
    @SerializedName("option_string")
    var optionString: String? = null
    @SerializedName("option_title")
    var optionTitle: String? = null
    var sku: String? = null
    var barcode: String? = null
    @SerializedName("available_quantity")
    var availableQuantity: Int? = null
    @SerializedName("selling_price")
    var sellingPrice: String? = null
    @SerializedName("retail_price")
    var retailPrice: String? = null
}

class ProductImage {
    var id: Long? = null
    var src: String? = null
}

class ProductVariant {
    var id: String? = null
    /** The chosen values in group order joined by " / ", e.g. "Red / S". */
    var title: String? = null
    var sku: String? = null
    var barcode: String? = null
    @SerializedName("inventory_quantity")
    var inventoryQuantity: Int? = null
    var price: String? = null
    @SerializedName("compare_at_price")
    var compareAtPrice: String? = null
    @SerializedName("image_id")
    var imageId: String? = null
}

/** One option, such as Color, and its values. */
class OptionGroup {
    var name: String? = null
    var values: List<String>? = null
}
