/*
 * Handles clicks on a DetailsActivity's buttons: action 0 closes the activity, and any other
 * action drives a download-then-install flow. The first click enqueues a DownloadManager request,
 * records downloadId and downloadStarted on the activity, shows the progress views and starts a
 * DownloadMonitor on the IO dispatcher. A later click installs the APK, but only when the button
 * text is exactly "INSTALAR". While the text is anything else, such as "BAIXANDO...", a click does
 * nothing.
 */
package unnamed

import android.app.DownloadManager
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.os.Environment
import android.provider.Settings
import android.view.View
import com.syrenor.aura.DetailsActivity
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class DownloadClickListener(
    private val activity: DetailsActivity,
    private val action: Int
) : View.OnClickListener {
    override fun onClick(v: View?) {
        when (action) {
            0 -> {
                activity.finish()
                return
            }
            else -> {
                // Without an app model there is no URL or title, so the click is ignored.
                val app = activity.appModel ?: return
                // Both flags are checked so a second click can never enqueue the same download
                // twice; they are set right after enqueue.
                if (activity.downloadId == null && !activity.downloadStarted) {
                    val request = DownloadManager.Request(Uri.parse(app.downloadUrl))
                        .setTitle(app.title)
                        .setDescription("Baixando ${app.title}...")
                        .setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED)
                        .setDestinationInExternalFilesDir(
                            activity,
                            Environment.DIRECTORY_DOWNLOADS,
                            "${app.title}.apk"
                        )
                    val downloadManager = activity.getSystemService(Context.DOWNLOAD_SERVICE) as DownloadManager
                    activity.downloadId = downloadManager.enqueue(request)
                    activity.downloadStarted = true
                    activity.downloadProgress.setVisibility(View.VISIBLE)
                    activity.downloadProgressText.setVisibility(View.VISIBLE)
                    activity.downloadButton.text = "BAIXANDO..."
                    // The monitor receives the activity and manager so it can poll this download
                    // and update the views.
                    CoroutineScope(Dispatchers.IO).launch(block = DownloadMonitor(activity, downloadManager, null))
                } else if (activity.downloadButton.text == "INSTALAR") {
                    val downloadId = activity.downloadId ?: return
                    val downloadManager = activity.getSystemService(Context.DOWNLOAD_SERVICE) as DownloadManager
                    // DownloadManager returns null here if the download did not complete
                    // successfully.
                    val apkUri = downloadManager.getUriForDownloadedFile(downloadId)
                    // From Android O, installing APKs needs the unknown-sources permission;
                    // without it the user is sent to this package's settings page and must click
                    // again after granting it.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && !activity.packageManager.canRequestPackageInstalls()) {
                        Intent(Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES).apply {
                            data = Uri.parse("package:${activity.packageName}")
                            addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                            activity.startActivity(this)
                        }
                    } else {
                        Intent(Intent.ACTION_VIEW).apply {
                            setDataAndType(apkUri, "application/vnd.android.package-archive")
                            addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
                            addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                            // An install failure, such as no activity able to handle the intent,
                            // is only printed, and the UI stays unchanged.
                            try {
                                activity.startActivity(this)
                            } catch (e: Exception) {
                                e.printStackTrace()
                            }
                        }
                    }
                }
                return
            }
        }
    }
}
