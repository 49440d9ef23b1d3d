package unnamed

import android.app.DownloadManager

import com.syrenor.aura.DetailsActivity

import kotlin.coroutines.Continuation
import kotlin.jvm.internal.Ref

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay

// The details screen's download poll: DownloadClickListener launches it on Dispatchers.IO.
class DownloadMonitor(
    private val activity: DetailsActivity,
    private val downloadManager: DownloadManager,
    completion: Continuation<Unit>?
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        // DownloadProgressUpdater clears the flag on success or failure, and drops the id on failure.
        val running = Ref.BooleanRef().apply { element = true }
        val idRef = Ref.ObjectRef<Any?>().apply { element = activity.downloadId }
        while (running.element) {
            val id = idRef.element as? Long ?: break
            val cursor = downloadManager.query(DownloadManager.Query().setFilterById(id))
            if (cursor.moveToFirst()) {
                val total = cursor.getLong(cursor.getColumnIndexOrThrow(DownloadManager.COLUMN_TOTAL_SIZE_BYTES)).toInt()
                val done = cursor.getLong(cursor.getColumnIndexOrThrow(DownloadManager.COLUMN_BYTES_DOWNLOADED_SO_FAR)).toInt()
                val status = cursor.getInt(cursor.getColumnIndexOrThrow(DownloadManager.COLUMN_STATUS))
                // The updater reads the failure reason from the cursor, so it is closed after the update.
                activity.runOnUiThread {
                    DownloadProgressUpdater(total, done, activity.downloadProgress, activity.downloadProgressText, status,
                        running, activity.downloadButton, downloadManager, idRef, activity, cursor).update()
                    cursor.close()
                }
            } else {
                cursor.close()
            }
            delay(500)
        }
        activity.runOnUiThread {
            activity.downloadId = idRef.element as Long?
            if (activity.downloadId == null) activity.downloadStarted = false
        }
    }
}
