/*
 * Holds one app entry, with snake_case JSON keys mapped by SerializedName for Gson.
 */
package com.syrenor.aura.model

import android.os.Parcelable

import com.google.gson.annotations.SerializedName

import kotlinx.parcelize.Parcelize

/**
 * Parcelize lets it travel as the "app" intent extra.
 */
@Parcelize
data class AppModel(
    val id: Int,
    val title: String,
    val description: String,
    @SerializedName("icon_url") val iconUrl: String,
    @SerializedName("download_url") val downloadUrl: String,
    val rating: Float,
    val category: String,
    @SerializedName("banner_url") val bannerUrl: String? = null
) : Parcelable
