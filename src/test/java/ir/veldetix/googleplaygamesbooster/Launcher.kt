/*
 * Hosts the app's activities as a phone would: createProviders builds the manifest's content
 * providers, launcherIntent resolves the MAIN/LAUNCHER activity and launch builds the activity
 * that an explicit intent names. AppTest and Launcher both use these helpers. Launcher's test
 * opens the splash, lets its delay elapse and then opens the activity that the splash started,
 * printing each screen's visible texts and logs and drawing it to a PNG. Native graphics mode lets
 * the decor view draw real pixels into the bitmap.
 */
package ir.veldetix.googleplaygamesbooster

import android.app.Activity
import android.content.ContentProvider
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.graphics.Canvas
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowLog
import java.io.File
import java.time.Duration

/** The host's step that Robolectric leaves out: creating the content providers the manifest declares. */
fun createProviders() {
    val app = RuntimeEnvironment.getApplication()
    // orEmpty covers a manifest that declares no providers, for which the providers array is null.
    for (p in app.packageManager.getPackageInfo(app.packageName, PackageManager.GET_PROVIDERS).providers.orEmpty()) {
        // Each provider class must be loadable by name and is registered under its declared
        // authority.
        @Suppress("UNCHECKED_CAST")
        Robolectric.setupContentProvider(Class.forName(p.name) as Class<ContentProvider>, p.authority)
    }
}

/** The intent of the activity that the manifest's MAIN/LAUNCHER filter resolves to, as a phone starts it. */
fun launcherIntent(): Intent {
    val app = RuntimeEnvironment.getApplication()
    val intent = Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.packageName)
    // The !! throws when no activity has the launcher filter; setting the class name gives launch
    // the component it reads.
    return intent.setClassName(app, app.packageManager.resolveActivity(intent, 0)!!.activityInfo.name)
}

/** Builds the activity that an intent names, as the host does. */
fun launch(intent: Intent): Activity {
    @Suppress("UNCHECKED_CAST")
    val type = Class.forName(intent.component!!.className) as Class<Activity>
    return Robolectric.buildActivity(type, intent).setup().get()
}

/**
 * Starts the app as a phone does, with Robolectric as its host: `mvn -B test -Dtest=Launcher`.
 * Prints each screen's texts and the app's log, and writes a PNG of each screen to target/.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class Launcher {
    @Test
    fun start() {
        createProviders()
        val splash = launch(launcherIntent())
        show(splash)
        // Ten seconds lets the splash delay run out, so the splash has started the next activity.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10))
        show(launch(shadowOf(splash).nextStartedActivity))
    }

    private fun show(activity: Activity) {
        val root = activity.window.decorView
        // One second of looper time lets layout and posted work finish before texts and size are
        // read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        println("== ${activity.localClassName}: " + texts(root).joinToString(" | "))
        ShadowLog.getLogs().forEach { println("  log ${it.tag}: ${it.msg}") }
        // Cleared after printing, so each screen lists only the logs written since the previous
        // one.
        ShadowLog.clear()
        // Needs a laid-out view; a width or height of zero makes createBitmap throw.
        val bitmap = Bitmap.createBitmap(root.width, root.height, Bitmap.Config.ARGB_8888)
        root.draw(Canvas(bitmap))
        val file = File("target/${activity.localClassName}.png")
        // The target directory must exist, or opening the stream throws.
        file.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        println("  screen: $file")
    }

    /**
     * Depth first: a view that is not VISIBLE drops its whole subtree, and each TextView, buttons
     * included, gives its own text.
     */
    private fun texts(view: View): List<String> = when {
        view.visibility != View.VISIBLE -> emptyList()
        view is TextView -> listOf(view.text.toString())
        view is ViewGroup -> (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
        else -> emptyList()
    }
}
