/*
 * Handles the update button in a dialog. If the latest version is newer than the installed one, it
 * hands the download to MainActivity.handleDownloadClick. Otherwise it shows a toast and tries to
 * open the installed app through its normal or leanback launch intent. The dialog is dismissed
 * only if an activity actually started.
 */
package unnamed

import android.app.Dialog
import android.view.View
import android.widget.Button
import android.widget.FrameLayout
import android.widget.ProgressBar
import android.widget.TextView
import android.widget.Toast
import com.syrenor.aura.MainActivity
import com.syrenor.aura.model.AppModel

class UpdateClickListener(
    private val activity: MainActivity,
    private val latestVersion: String,
    private val installedVersion: String,
    private val app: AppModel,
    private val downloadButton: Button,
    private val progressContainer: FrameLayout?,
    private val progressBar: ProgressBar?,
    private val statusText: TextView?,
    private val packageName: String?,
    private val dialog: Dialog
) : View.OnClickListener {
    override fun onClick(v: View?) {
        if (MainActivity.isNewerVersion(latestVersion, installedVersion)) {
            // The three progress views must be non-null on this path, or the !! checks throw.
            activity.handleDownloadClick(app, downloadButton, progressContainer!!, progressBar!!, statusText!!)
        } else {
            Toast.makeText(activity, "App já está atualizado", Toast.LENGTH_SHORT).show()
            var launchIntent = activity.packageManager.getLaunchIntentForPackage(packageName)
            if (launchIntent == null) {
                // Apps that have only a TV (leanback) launcher entry return null from the regular
                // lookup, so this second lookup is tried.
                launchIntent = activity.packageManager.getLeanbackLaunchIntentForPackage(packageName)
            }
            var launched = false
            if (launchIntent != null) {
                // A launch failure is ignored and leaves the dialog open.
                try {
                    activity.startActivity(launchIntent)
                    launched = true
                } catch (ignored: Exception) {
                }
            }
            if (launched) {
                dialog.dismiss()
            }
        }
    }
}
