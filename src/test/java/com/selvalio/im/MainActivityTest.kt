package com.selvalio.im

import android.widget.TextView
import com.selvalio.im.ui.activity.MainActivity
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class MainActivityTest {
    @Test
    fun launcherShowsTheMeTab() {
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        val name = activity.findViewById<TextView>(R.id.tv_name)!!
        TestApp.idleUntil { name.text.toString() == "小明" }
        assertEquals("账号：点击设置", activity.findViewById<TextView>(R.id.tv_set_account)!!.text.toString())
    }
}
