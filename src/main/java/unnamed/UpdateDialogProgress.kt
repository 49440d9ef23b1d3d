/*
 * Updates a download dialog from byte counts and a DownloadManager status. On success or failure,
 * it also resets the activity's download state.
 */
package unnamed

import android.app.DownloadManager
import android.view.View
import android.widget.Button
import android.widget.FrameLayout
import android.widget.ProgressBar
import android.widget.TextView
import com.syrenor.aura.MainActivity

fun updateDialogProgress(
    totalBytes: Int,
    downloadedBytes: Int,
    progressBar: ProgressBar,
    progressText: TextView,
    status: Int,
    mainActivity: MainActivity,
    downloadButton: Button,
    downloadManager: DownloadManager,
    progressFrame: FrameLayout
) {
    // Skipped when the total is zero or unknown, which avoids division by zero. For example, 512
    // of 2048 bytes gives 25%.
    if (totalBytes > 0) {
        val percent = (downloadedBytes.toFloat() / totalBytes * 100).toInt()

        progressBar.progress = percent
        progressText.text = "$percent%"
    }

    // Other statuses, such as running or paused, only get the percentage update above.
    when (status) {
        DownloadManager.STATUS_SUCCESSFUL -> {
            mainActivity.downloading = false

            progressBar.progress = 100
            progressText.text = "100%"

            downloadButton.text = "Instalar"

            // Requires downloadId to be set. Otherwise !! throws.
            val uri =
                downloadManager.getUriForDownloadedFile(mainActivity.downloadId!!)

            mainActivity.installApk(uri)
        }

        // On failure, the dialog hides the progress frame, restores the button label and clears
        // the stored download id.
        DownloadManager.STATUS_FAILED -> {
            mainActivity.downloading = false
            progressFrame.visibility = View.GONE
            downloadButton.text = "Baixar"
            mainActivity.downloadId = null
        }
    }
}
