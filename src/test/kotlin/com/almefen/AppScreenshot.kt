package com.almefen

import android.graphics.Bitmap
import android.graphics.Canvas
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import java.io.File

/**
 * Not a test: starts the app (MainActivity under Robolectric) and saves its screen as a PNG, for
 * a person to look at. Run it by name (README); `mvn test` leaves it out.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w411dp-h891dp-xhdpi")
class AppScreenshot {
    @Test
    fun saveScreen() {
        // visible() attaches and lays out the decor view. Without it, width and height are 0 and
        // Bitmap.createBitmap throws.
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().visible().get()
        val view = activity.window.decorView
        val bitmap = Bitmap.createBitmap(view.width, view.height, Bitmap.Config.ARGB_8888)
        view.draw(Canvas(bitmap))
        // The -Dscreenshot system property overrides the path. The default is relative to the
        // working directory.
        val file = File(System.getProperty("screenshot", "target/screen.png"))
        // PNG is lossless, so the quality value 100 has no effect.
        file.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        println("Screen saved to ${file.absolutePath}")
    }
}
