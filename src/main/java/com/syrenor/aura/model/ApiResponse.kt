/*
 * Groups the apps, banners and optional settings from one API response.
 */
package com.syrenor.aura.model

data class ApiResponse(
    val apps: List<AppModel>,
    val banners: List<BannerModel>,
    val settings: SettingsModel?
)
