/*
 * Robolectric tests of the store's screens against a loopback CatalogueServer. JUnit makes a new
 * instance for each test, so each test binds its own server in a field initializer, and stop()
 * frees the port afterwards. Helpers flatten view trees into visible texts and poll with a timeout
 * while idling the main looper. They also fetch the DownloadManager requests that Robolectric
 * recorded, so a test can set their status and sizes and watch the screen react.
 */
package com.syrenor.aura

import android.app.*
import android.app.DownloadManager.*
import android.content.Intent
import android.provider.Settings
import android.view.*
import android.widget.*
import com.app.istore.R
import com.syrenor.aura.model.AppModel
import java.io.File
import java.net.*
import org.junit.*
import org.junit.Assert.*
import org.junit.runner.RunWith
import org.robolectric.*
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.*
import server.CatalogueServer
import unnamed.*

@RunWith(RobolectricTestRunner::class)
class StoreTest {
    private val url = RuntimeEnvironment.getApplication().getString(R.string.api_url)
    private val base = url.substringBefore("/api")
    private val server = CatalogueServer(URI(url).port)

    @After
    fun stop() = server.stop()

    // Fails with "timed out" after 5 s; with idle = false it polls without running main-looper
    // tasks.
    private fun waitFor(idle: Boolean = true, condition: () -> Boolean) {
        val end = System.currentTimeMillis() + 5000
        while (!condition()) {
            assertTrue("timed out", System.currentTimeMillis() < end)
            if (idle) ShadowLooper.idleMainLooper()
            Thread.sleep(10)
        }
    }

    private fun views(v: View): List<View> = listOf(v) + if (v is ViewGroup) (0 until v.childCount).flatMap { views(v.getChildAt(it)) } else listOf()

    // Buttons count as TextViews; texts come in pre-order, with hidden and empty ones dropped.
    private fun texts(v: View) = views(v).filterIsInstance<TextView>().filter { it.isShown }.map { it.text.toString() }.filter { it != "" }

    private fun content(activity: Activity) = texts(activity.findViewById(android.R.id.content))

    // id!! throws when no download is in flight; the returned shadow lets a test set the status
    // and byte counts.
    private fun request(activity: Activity, id: Long?) = shadowOf(shadowOf(activity.getSystemService(DownloadManager::class.java)).getRequest(id!!))

    // The settings screen while installs aren't allowed, then a tap opens the installer.
    private fun finishAndInstall(activity: Activity, button: Button, finish: () -> Unit) {
        shadowOf(activity.packageManager).setCanRequestPackageInstalls(false)
        finish()
        // nextStartedActivity pops the intent, so the later check sees only what the click
        // started.
        assertEquals(Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES, shadowOf(activity).nextStartedActivity.action)
        shadowOf(activity.packageManager).setCanRequestPackageInstalls(true)
        button.performClick()
        assertEquals("application/vnd.android.package-archive", shadowOf(activity).nextStartedActivity.type)
    }

    private inline fun <reified T : Activity> launch(intent: Intent? = null) = Robolectric.buildActivity(T::class.java, intent).setup().get()

    // Returns once a dialog shows; the tests expect the catalogue list to be filled by then.
    private fun main() = launch<MainActivity>().also { waitFor { ShadowDialog.getLatestDialog() != null } }

    private fun details() = launch<DetailsActivity>(
        Intent().putExtra("app", AppModel(1, "Calculadora", "Contas.", "$base/icon1.png", "$base/calculadora.apk", 4.5f, "Ferramentas")))

    @Test
    fun catalogueListsAppsAndBanners() {
        val activity = main()
        assertEquals(listOf("Novidade", "Jogue Xadrez", "Calculadora", "Ferramentas", "★ 4.5", "Notas", "Produtividade", "★ 4.0",
            "Clima", "Tempo", "★ 3.8"), content(activity))
        // Icons arrive through the Glide stub's runOnUiThread, so this idles until every ImageView
        // has a drawable.
        waitFor { views(activity.window.decorView).filterIsInstance<ImageView>().all { it.drawable != null } }
    }

    // The fetch is cut off: "{}" gives null lists.
    @Test
    fun unreachableCatalogueLeavesEmptyList() {
        server.stop()
        // A bare socket takes the freed port, and accept gives up with SocketTimeoutException
        // after 5 s.
        val socket = ServerSocket(URI(url).port, 1, InetAddress.getLoopbackAddress()).apply { soTimeout = 5000 }
        val activity = launch<MainActivity>()
        // The app's connection is accepted and closed at once, so its fetch gets no body.
        socket.use { it.accept().close() }
        // Waits, without idling, until the fetch's outcome is posted, then runs it.
        waitFor(false) { !ShadowLooper.shadowMainLooper().isIdle }
        ShadowLooper.idleMainLooper()
        assertTrue(content(activity).isEmpty() && ShadowDialog.getLatestDialog() == null)
    }

    @Test
    fun tapsOpenDetails() {
        val activity = main()
        val opened = listOf(R.id.appList to 0, R.id.bannerList to 0, R.id.bannerList to 1).map { (list, i) ->
            activity.findViewById<ViewGroup>(list).getChildAt(i).performClick()
            val intent = shadowOf(activity).nextStartedActivity
            assertEquals(DetailsActivity::class.java.name, intent.component!!.className)
            intent.getParcelableExtra<AppModel>("app")!!
        }
        // Clicked in order, app 0, banner 0 and banner 1 open Calculadora, Notas and Xadrez.
        assertEquals(listOf("Calculadora", "Notas", "Xadrez", "Xadrez clássico.", "$base/icon4.png", "$base/xadrez.apk"),
            opened.map { it.title } + opened[2].run { listOf(description, iconUrl, downloadUrl) })
    }

    @Test
    fun detailsShowTheApp() {
        val activity = details()
        assertEquals(listOf("Voltar", "Calculadora", "Ferramentas", "★ 4.5", "BAIXAR", "Contas."), content(activity))
        waitFor { activity.findViewById<ImageView>(R.id.appIcon).drawable != null }
        activity.findViewById<View>(R.id.backButton).performClick()
        // A DetailsActivity launched without the "app" extra must finish at once.
        assertTrue(activity.isFinishing && launch<DetailsActivity>().isFinishing)
    }

    @Test
    fun detailsDownloadRetriesAndInstalls() {
        val activity = details()
        val button = activity.downloadButton
        button.performClick()
        val request = request(activity, activity.downloadId)
        assertEquals(listOf("$base/calculadora.apk", "Calculadora", "Baixando Calculadora...", "BAIXANDO..."),
            listOf(request.uri, request.title, request.description, button.text).map { it.toString() })
        assertTrue(request.destination.path!!.endsWith("Download/Calculadora.apk") && activity.downloadProgress.isShown)
        // 250 of 1000 bytes must show as 25% once the running status is picked up.
        request.apply { totalSize = 1000; bytesSoFar = 250; status = STATUS_RUNNING }
        waitFor { activity.downloadProgressText.text == "25%" }
        request.status = STATUS_FAILED
        // downloadStarted going false marks the failure as handled.
        waitFor { !activity.downloadStarted }
        assertEquals(listOf("TENTAR NOVAMENTE", "Erro: 0"), content(activity).subList(4, 6))
        assertFalse(activity.downloadProgress.isShown)
        // The retry enqueues a new request, which the block finds again through the fresh
        // downloadId.
        button.performClick()
        finishAndInstall(activity, button) {
            request(activity, activity.downloadId).status = STATUS_SUCCESSFUL
            waitFor { button.text == "INSTALAR" }
        }
    }

    @Test
    fun updateDialogDownloadsAndInstalls() {
        val activity = main()
        val dialog = ShadowDialog.getLatestDialog()
        // The update dialog can't be cancelled.
        assertFalse(shadowOf(dialog).isCancelable)
        assertEquals("Nova versão 1.1", texts(dialog.window!!.decorView)[0])
        val button = dialog.findViewById<Button>(R.id.updateButton)
        val frame = dialog.findViewById<View>(R.id.updateProgressFrame)
        // Clicks the button, checks the progress frame and the APK URL, sets the outcome, then
        // waits for downloading to clear.
        fun download(status: Int) {
            button.performClick()
            assertTrue(frame.isShown)
            val request = request(activity, activity.downloadId)
            assertEquals("$base/istore-1.1.apk", request.uri.toString())
            request.status = status
            waitFor { !activity.downloading }
        }
        download(STATUS_FAILED)
        // After a failure downloadId is null, so request() would throw until a new click.
        assertEquals(listOf(false, "Baixar", null), listOf(frame.isShown, button.text, activity.downloadId))
        finishAndInstall(activity, button) {
            download(STATUS_SUCCESSFUL)
            assertEquals("Instalar", button.text)
        }
    }

    @Test
    fun upToDateLaunchesTheApp() {
        val activity = main()
        // With both version arguments set to "1.1", the click must show a toast and start
        // MainActivity.
        UpdateClickListener(activity, "1.1", "1.1", AppModel(0, "", "", "", "", 0f, ""), Button(activity), null, null, null,
            activity.packageName, Dialog(activity)).onClick(null)
        assertEquals("App já está atualizado", ShadowToast.getTextOfLatestToast())
        assertEquals(MainActivity::class.java.name, shadowOf(activity).nextStartedActivity.component!!.className)
    }

    @Test
    fun decryptsTheServedCatalogue() {
        // The served, encrypted body must decrypt to catalogue.json with {base} filled in, and
        // undecodable input falls back to "{}".
        assertEquals(File("stubs/server/catalogue.json").readText().replace("{base}", base), AesDecryptor.decrypt(URL(url).readText()))
        assertEquals("{}", AesDecryptor.decrypt("%%%"))
    }

    @Test
    fun comparesVersions() {
        // 1.0.1 beats 1.0, 1.0 doesn't beat 1.0.0, and 1.9 doesn't beat 1.10, so the parts are
        // compared as numbers, not as strings.
        assertEquals(listOf(true, false, false, false),
            listOf("1.0.1" to "1.0", "1.0" to "1.0.0", "1.1" to "1.1", "1.9" to "1.10").map { (a, b) -> MainActivity.isNewerVersion(a, b) })
    }
}
