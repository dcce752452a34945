package com.selvalio.im

import android.graphics.Bitmap
import android.graphics.Canvas
import android.widget.TextView
import com.selvalio.im.ui.activity.MainActivity
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import java.io.File
import java.io.FileOutputStream

/**
 * Starts the app under Robolectric, its host here, against the server given by -Dapi.host, signed in as seed
 * user A, and writes a screenshot of the first screen to target/screen.png. Not part of the plain test run:
 * mvn -B test -Dtest=RunApp -Dapi.host=http://127.0.0.1:8080/index.php/
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@RunWith(RobolectricTestRunner::class)
@Config(application = RunApp.SignedIn::class)
class RunApp {
    class SignedIn : App() {
        override fun onCreate() {
            // The session is saved before super.onCreate(), so the app already finds user A signed
            // in when it starts.
            TestApp.saveSession(this, "token-a", "im_1001", "小明", "")
            super.onCreate()
        }
    }

    @Test
    fun run() {
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        // The name is filled only after the server answers, so the screenshot shows loaded data
        // and not empty views.
        TestApp.idleUntil { activity.findViewById<TextView>(R.id.tv_name)!!.text.isNotEmpty() }
        val view = activity.window.decorView
        // The size comes from the layout done by setup(). A zero width or height would make
        // createBitmap throw.
        val bitmap = Bitmap.createBitmap(view.width, view.height, Bitmap.Config.ARGB_8888)
        view.draw(Canvas(bitmap))
        // Creates target first, because FileOutputStream fails when the folder is missing.
        File("target").mkdirs()
        FileOutputStream("target/screen.png").use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
    }
}
