/*
 * Applies one DownloadManager poll result to a details screen. It shows percentage progress, then
 * on success launches the package installer for the downloaded file, or on failure shows a reason
 * and offers a retry. The finished flag and the download id live in Ref holders shared with the
 * caller, so the caller sees the resets made here.
 */
package unnamed

import android.app.DownloadManager
import android.content.Intent
import android.database.Cursor
import android.net.Uri
import android.os.Build
import android.provider.Settings
import android.view.View
import android.widget.ProgressBar
import android.widget.TextView

import com.syrenor.aura.DetailsActivity

import java.net.HttpURLConnection

import kotlin.jvm.internal.Ref

class DownloadProgressUpdater(
    private val totalBytes: Int,
    private val downloadedBytes: Int,
    private val progressBar: ProgressBar,
    private val statusView: TextView,
    private val status: Int,
    private val finishedFlag: Ref.BooleanRef,
    private val actionButton: TextView,
    private val downloadManager: DownloadManager,
    private val downloadIdRef: Ref.ObjectRef<Any?>,
    private val activity: DetailsActivity,
    private val cursor: Cursor,
) {
    fun update() {
        // Skipped when the total is zero or negative, which avoids dividing by zero. For example,
        // 512 of 2048 bytes gives 0.25 × 100 = 25%.
        if (totalBytes > 0) {
            val progress = ((downloadedBytes.toFloat() / totalBytes) * 100).toInt()
            progressBar.progress = progress
            statusView.text = "$progress%"
        }
        when (status) {
            DownloadManager.STATUS_SUCCESSFUL -> {
                // The flag is reset on both terminal statuses, so the caller sees the download as
                // ended.
                finishedFlag.element = false
                actionButton.text = "INSTALAR"
                progressBar.progress = 100
                statusView.text = "100%"
                // The id must be a Number here; a null ref would throw at this cast.
                val id = (downloadIdRef.element as Number).toLong()
                val fileUri = downloadManager.getUriForDownloadedFile(id)

                // From Android 8.0, installing needs the unknown-sources permission. Without it,
                // the user is sent to that settings page and the installer is not started in this
                // call.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && !activity.packageManager.canRequestPackageInstalls()) {
                     val permIntent = Intent(Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES)
                     permIntent.data = Uri.parse("package:" + activity.packageName)
                     permIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                     activity.startActivity(permIntent)
                     return
                }

                val intent = Intent(Intent.ACTION_VIEW)
                // The APK MIME type routes the intent to the package installer, and the read grant
                // lets it open the DownloadManager content URI.
                intent.setDataAndType(fileUri, "application/vnd.android.package-archive")
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)

                try {
                    activity.startActivity(intent)
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
            DownloadManager.STATUS_FAILED -> {
                finishedFlag.element = false
                // For failures, COLUMN_REASON holds either an ERROR_ constant or an HTTP status
                // code, which is why 404 appears among the cases.
                val reason = cursor.getInt(cursor.getColumnIndex(DownloadManager.COLUMN_REASON))
                val statusText = when(reason) {
                    DownloadManager.ERROR_CANNOT_RESUME -> "Não foi possível retomar"
                    DownloadManager.ERROR_DEVICE_NOT_FOUND -> "Armazenamento não encontrado"
                    DownloadManager.ERROR_FILE_ALREADY_EXISTS -> "Arquivo já existe"
                    DownloadManager.ERROR_FILE_ERROR -> "Erro no arquivo"
                    DownloadManager.ERROR_HTTP_DATA_ERROR -> "Erro de dados HTTP"
                    DownloadManager.ERROR_INSUFFICIENT_SPACE -> "Espaço insuficiente"
                    DownloadManager.ERROR_TOO_MANY_REDIRECTS -> "Muitos redirecionamentos"
                    DownloadManager.ERROR_UNHANDLED_HTTP_CODE -> "Código HTTP não tratado"
                    DownloadManager.ERROR_UNKNOWN -> "Erro desconhecido"
                    HttpURLConnection.HTTP_NOT_FOUND -> "Arquivo não encontrado (404)"
                    else -> "Erro: $reason"
                }
                actionButton.text = "TENTAR NOVAMENTE"
                progressBar.visibility = View.GONE
                statusView.visibility = View.GONE
                statusView.text = statusText
                // After being hidden and shown again, the status view ends up visible with the
                // reason text, while the bar stays hidden.
                statusView.visibility = View.VISIBLE
                downloadIdRef.element = null
            }
        }
    }
}
