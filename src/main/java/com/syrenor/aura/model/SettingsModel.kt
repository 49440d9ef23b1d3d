/*
 * Holds version and update fields read from JSON under snake_case keys; forceUpdate arrives as an
 * Int, not a Boolean.
 */
package com.syrenor.aura.model

import com.google.gson.annotations.SerializedName

data class SettingsModel(
    @SerializedName("latest_version_code") val latestVersionCode: Int,
    @SerializedName("latest_version_name") val latestVersionName: String,
    @SerializedName("update_url") val updateUrl: String,
    @SerializedName("force_update") val forceUpdate: Int
)
