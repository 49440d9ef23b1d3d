/*
 * Shows one app's detail screen from an AppModel passed in the launching intent under the key
 * "app", and closes at once if none is there. onCreate binds the layout views and loads the icon
 * with Glide at 130x130. It fills in the title, category, rating and description, gives the back
 * and download buttons DownloadClickListener instances, and posts a UiTask to the download button.
 */
package com.syrenor.aura

import android.os.Bundle
import android.widget.Button
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView

import com.syrenor.aura.model.AppModel
import com.app.istore.R
import com.bumptech.glide.Glide

import unnamed.BaseActivity
import unnamed.DownloadClickListener
import unnamed.UiTask

class DetailsActivity : BaseActivity() {

    var appModel: AppModel? = null
    private lateinit var backButton: Button
    /**
     * Unlike the other views, this button and the two progress views are not private, so code
     * outside this class can reach them.
     */
    lateinit var downloadButton: Button
    private lateinit var appIcon: ImageView
    private lateinit var appTitle: TextView
    lateinit var downloadProgress: ProgressBar
    lateinit var downloadProgressText: TextView
    private lateinit var appCategory: TextView
    private lateinit var appRating: TextView
    private lateinit var appDescription: TextView
    var downloadId: Long? = null
    var downloadStarted = false

    companion object {
        const val initialProgress = 0
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_details)

        // getParcelableExtra returns null when the extra is missing, which the check below relies
        // on.
        appModel = intent.getParcelableExtra("app")

        // Returning right after finish() keeps the lateinit views from being assigned or used in
        // an activity that is closing.
        if (appModel == null) {
            finish()
            return
        }

        // Initialize views
        backButton = findViewById(R.id.backButton)
        appIcon = findViewById(R.id.appIcon)
        appTitle = findViewById(R.id.appTitle)
        downloadButton = findViewById(R.id.downloadButton)
        downloadProgress = findViewById(R.id.downloadProgress)
        downloadProgressText = findViewById(R.id.downloadProgressText)
        appCategory = findViewById(R.id.appCategory)
        appRating = findViewById(R.id.appRating)
        val appVersion = findViewById<TextView>(R.id.appVersion)
        val appSize = findViewById<TextView>(R.id.appSize)
        appDescription = findViewById(R.id.appDescription)

        // Set app data
        appModel?.let { app ->

            Glide.with(this)
                .load(app.iconUrl)
                .fitCenter()
                .override(130, 130)
                .into(appIcon)

            appTitle.text = app.title
            appCategory.text = app.category
            // The rating follows a star; for example, 4.5f shows as "★ 4.5".
            appRating.text = "★ ${app.rating}"
            appDescription.text = app.description

            // The two listeners differ only in the integer passed with this activity: 0 for back,
            // 1 for download.
            backButton.setOnClickListener(DownloadClickListener(this,0))
            downloadButton.setOnClickListener(DownloadClickListener(this,1))
        }
        // post runs the UiTask later on the UI thread, not inside onCreate.
        downloadButton.post(UiTask(5, this))

    }
}
