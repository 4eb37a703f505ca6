/*
 * Checks under Robolectric, with native graphics, that ad requests depend on the package the app
 * runs under. Both test classes start the app through StartTest.start, run the main looper's
 * queued work and read the log tag Ads; requestsOf keeps only messages ending with this start's
 * activity or application, so entries from other starts in the same process do not count.
 * RenamedPackageRunner supplies a resource APK whose manifest declares another package.
 */
package com.galvono.photoeditor

import android.app.Activity
import android.os.Looper
import android.view.ViewGroup
import config.AdConfig
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import org.robolectric.internal.ManifestFactory
import org.robolectric.internal.ManifestIdentifier
import org.robolectric.shadows.ShadowLog
import java.nio.file.Files
import java.nio.file.Path
import java.util.zip.CRC32
import java.util.zip.ZipEntry
import java.util.zip.ZipFile
import java.util.zip.ZipOutputStream

/**
 * The ad gate: a start from the launcher requests the home banner, both home interstitials and the
 * app-open ad, and the ad stand-ins (which log each request) answer "no ad".
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class AdGateTest {

    @Test
    fun underItsOwnPackageEveryAdIsRequestedAndNoneShown() {
        val home = StartTest.start()
        // Runs everything already posted to the main thread, so requests queued during start are
        // logged before the checks.
        shadowOf(Looper.getMainLooper()).idle()
        // Compared sorted, so the order in which the requests are made does not matter.
        assertEquals(listOf(
            "app open ad ${AdConfig.getOpenAdmobId()} requested by ${home.application}",
            "banner requested by $home",
            "interstitial ${AdConfig.primaryUnitId} requested by $home",
            "interstitial ${AdConfig.secondaryUnitId} requested by $home"), requestsOf(home).sorted())
        assertEquals(0, home.findViewById<ViewGroup>(R.id.home_adxbanner).childCount)
    }

    companion object {
        /** The ad requests made by this start, from its home screen or its application. */
        fun requestsOf(home: Activity) = ShadowLog.getLogsForTag("Ads").map { it.msg }
            .filter { it.endsWith(" by $home") || it.endsWith(" by ${home.application}") }
    }
}

/** The same start under another package name: no ad is requested. */
@RunWith(RenamedPackageRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class AdGateRenamedTest {

    @Test
    fun underAnotherPackageNoAdIsRequested() {
        val home = StartTest.start()
        shadowOf(Looper.getMainLooper()).idle()
        // Confirms the renamed manifest took effect, so the empty list below reflects the package
        // and not a failed setup.
        assertEquals(RenamedPackageRunner.PACKAGE, home.packageName)
        assertEquals(emptyList<String>(), AdGateTest.requestsOf(home))
    }
}

/**
 * Runs the app as a build under another application id makes it: the app's manifest compiled
 * with aapt's --rename-manifest-package, in a copy of the resource APK.
 */
class RenamedPackageRunner(testClass: Class<*>) : RobolectricTestRunner(testClass) {
    override fun getManifestFactory(config: Config): ManifestFactory {
        val factory = super.getManifestFactory(config)
        // Wraps the default factory and replaces only the APK path, keeping its package name,
        // manifest, resource, asset and library entries.
        return ManifestFactory {
            val id = factory.identify(it)
            ManifestIdentifier(id.packageName, id.manifestFile, id.resDir, id.assetDir, id.libraries,
                renamed(id.apkFile, id.manifestFile))
        }
    }

    private fun renamed(apk: Path, manifest: Path): Path {
        val dir = Files.createTempDirectory("renamed")
        val manifestApk = dir.resolve("manifest.ap_")
        val copy = dir.resolve("resources.ap_")
        // Files registered with deleteOnExit are removed in reverse order of registration when the
        // JVM exits, so both files go before their directory.
        for (file in listOf(dir, manifestApk, copy)) file.toFile().deleteOnExit()
        // aapt compiles just the manifest under the new package, against the framework and the
        // app's own APK so its resource references resolve; -f overwrites an existing output.
        val aapt = ProcessBuilder("aapt", "package", "-f", "--rename-manifest-package", PACKAGE,
            "-M", manifest.toString(), "-I", FRAMEWORK, "-I", apk.toString(), "-F", manifestApk.toString())
            .inheritIO().start()
        check(aapt.waitFor() == 0) { "aapt failed" }
        val compiled = ZipFile(manifestApk.toFile()).use { it.getInputStream(it.getEntry("AndroidManifest.xml")).readBytes() }
        ZipFile(apk.toFile()).use { zip ->
            ZipOutputStream(Files.newOutputStream(copy)).use { out ->
                for (entry in zip.entries()) {
                    val bytes = if (entry.name == "AndroidManifest.xml") compiled else zip.getInputStream(entry).readBytes()
                    // A fresh entry avoids carrying over the original's compressed size, which
                    // would not match the data written here.
                    val copied = ZipEntry(entry.name)
                    // A STORED entry needs its size and CRC set before putNextEntry or
                    // ZipOutputStream throws; other entries take the default DEFLATED method and
                    // are recompressed.
                    if (entry.method == ZipEntry.STORED) {
                        copied.method = ZipEntry.STORED
                        copied.size = bytes.size.toLong()
                        copied.crc = CRC32().apply { update(bytes) }.value
                    }
                    out.putNextEntry(copied)
                    out.write(bytes)
                    out.closeEntry()
                }
            }
        }
        return copy
    }

    companion object {
        const val PACKAGE = "com.example.renamed"
        private const val FRAMEWORK = "/usr/share/android-framework-res/framework-res.apk"
    }
}
