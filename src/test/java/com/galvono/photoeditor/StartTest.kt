/*
 * Emulates a launcher start. start resolves the manifest's LAUNCHER activity, runs the splash
 * until it starts its successor, then builds that screen and returns it. save then draws the
 * screen to a PNG. Both helpers sit in the companion object, and save needs a window that has been
 * laid out.
 */
package com.galvono.photoeditor

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.os.Looper
import androidx.lifecycle.ProcessLifecycleOwnerInitializer
import com.galvono.photoeditor.views.HomeActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import java.io.File
import java.time.Duration

/**
 * Starts the app as the launcher does, with Robolectric as the host: the host creates the
 * lifecycle-process provider, launches the manifest's LAUNCHER activity and lets the splash's
 * timer run; the screen it reaches is saved to target/screens/home.png.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class StartTest {

    @Test
    fun launcherStartReachesHome() {
        val home = start()
        assertEquals(HomeActivity::class.java, home.javaClass)
        save(home, File("target/screens/home.png"))
    }

    companion object {
        /** Launches the LAUNCHER activity and follows the splash to the activity it opens. */
        fun start(): Activity {
            // Registered before any activity, so ProcessLifecycleOwner is initialized as it would
            // be when the process starts.
            Robolectric.setupContentProvider(ProcessLifecycleOwnerInitializer::class.java,
                "com.galvono.photoeditor.lifecycle-process")
            val app = RuntimeEnvironment.getApplication()
            val launch = Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(app.packageName)
            // single fails unless the manifest has exactly one launcher activity for the package.
            val info = app.packageManager.queryIntentActivities(launch, 0).single().activityInfo
            // Makes the intent explicit, naming the resolved activity as a launcher would.
            launch.setClassName(info.packageName, info.name)
            @Suppress("UNCHECKED_CAST")
            val splashClass = Class.forName(info.name) as Class<Activity>
            val splash = Robolectric.buildActivity(splashClass, launch).setup().get()
            // Advances the clock 3.5 s so the splash's timer fires. A longer timer leaves no
            // started activity, and the next lines fail.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3500))
            val next = shadowOf(splash).nextStartedActivity
            // Each call takes one intent off the queue, so a second call must find it empty.
            assertNull("the splash starts one activity", shadowOf(splash).nextStartedActivity)
            @Suppress("UNCHECKED_CAST")
            val nextClass = Class.forName(next.component!!.className) as Class<Activity>
            val reached = Robolectric.buildActivity(nextClass, next).setup().get()
            shadowOf(Looper.getMainLooper()).idle()
            return reached
        }

        /** Draws the activity's window into a PNG file. */
        fun save(activity: Activity, file: File) {
            val view = activity.window.decorView
            // A zero width or height makes createBitmap throw, so the window must already have a
            // size.
            val bitmap = Bitmap.createBitmap(view.width, view.height, Bitmap.Config.ARGB_8888)
            view.draw(Canvas(bitmap))
            // The path is relative to the working directory, and its folders are created first.
            file.parentFile!!.mkdirs()
            file.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        }
    }
}
