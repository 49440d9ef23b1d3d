// Stand-in for Glide's image loading (its jar needs AARs): fetches a URL, fits it to a size, shows it.
package com.bumptech.glide

import android.app.Activity
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.widget.ImageView
import java.net.URL
import kotlin.math.max
import kotlin.math.min

class Glide private constructor(private val activity: Activity) {
    private var url: String? = null
    private var fit = false
    private var width = 0
    private var height = 0

    companion object {
        @JvmStatic
        fun with(activity: Activity) = Glide(activity)
    }

    fun load(url: String?) = apply { this.url = url }

    fun fitCenter() = apply { fit = true }

    fun override(width: Int, height: Int) = apply { this.width = width; this.height = height }

    fun into(view: ImageView) {
        // Each call starts a new bare thread, with no cache and no cancelling of an earlier load,
        // unlike Glide.
        Thread {
            val bitmap = runCatching { URL(url).openStream().use(BitmapFactory::decodeStream) }.getOrNull() ?: return@Thread
            val scale = if (fit && width > 0 && height > 0) min(width.toFloat() / bitmap.width, height.toFloat() / bitmap.height) else 1f
            val fitted = Bitmap.createScaledBitmap(bitmap, max(1, (bitmap.width * scale).toInt()), max(1, (bitmap.height * scale).toInt()), true)
            activity.runOnUiThread { view.setImageBitmap(fitted) }
        }.start()
    }
}
