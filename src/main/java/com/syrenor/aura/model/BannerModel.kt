/*
 * Holds one banner entry from JSON, with snake_case keys mapped by SerializedName. Every field
 * except id, imageUrl and showInfo is nullable, so readers must handle missing app links and text.
 */
package com.syrenor.aura.model

import com.google.gson.annotations.SerializedName

data class BannerModel(
    val id: Int,
    @SerializedName("image_url") val imageUrl: String,
    @SerializedName("app_id") val appId: Int?,
    @SerializedName("custom_title") val customTitle: String?,
    @SerializedName("custom_description") val customDescription: String?,
    @SerializedName("show_info") val showInfo: Int,
    @SerializedName("app_title") val appTitle: String?,
    @SerializedName("app_desc") val appDesc: String?,
    @SerializedName("download_url") val downloadUrl: String?,
    @SerializedName("app_icon") val appIcon: String?
)
