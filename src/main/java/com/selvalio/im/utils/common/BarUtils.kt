/*
 * Status bar helpers that change the given activity's window flags and decor view system UI
 * visibility. The two vendor methods reach vendor-only fields by reflection and ignore any
 * failure. They then always apply the platform light status bar flag, so on other devices only
 * that standard flag has an effect.
 */
package com.selvalio.im.utils.common

import android.app.Activity
import android.graphics.Color
import android.os.Build
import android.view.View
import android.view.WindowManager

object BarUtils {
    /** 内容延伸到透明状态栏下（不加 LAYOUT_STABLE：有标题栏时内容仍从标题栏下开始） */
    @JvmStatic
    fun setStatusBarTransparent(activity: Activity) {
        val window = activity.window
        // The translucent flag must be cleared, or the system draws its own scrim instead of
        // statusBarColor.
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
        // Without this flag the window ignores statusBarColor.
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
        // OR keeps the visibility flags that are already set.
        window.decorView.systemUiVisibility = window.decorView.systemUiVisibility or
                View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
        window.statusBarColor = Color.TRANSPARENT
    }

    /** 状态栏颜色，alpha（0~255）为叠加的黑色透明度 */
    @JvmStatic
    fun setStatusBarColor(activity: Activity, color: Int, alpha: Int) {
        // a is the share of each channel kept. Alpha 51 gives 0.8, so a red of 200 becomes 160.
        // Alpha 0 keeps the colour, 255 gives black, and the result is always opaque.
        val a = 1 - alpha / 255f
        val window = activity.window
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
        window.statusBarColor = Color.rgb(
            (Color.red(color) * a).toInt(), (Color.green(color) * a).toInt(), (Color.blue(color) * a).toInt()
        )
    }

    /** MIUI 状态栏深色图标（旧版用 MIUI 的 extraFlags，新版用系统的浅色状态栏标志） */
    @JvmStatic
    fun setMiuiStatusBarDarkMode(activity: Activity, darkmode: Boolean) {
        try {
            // Looks up the vendor flag value at run time; on other builds this throws and the
            // catch below skips it.
            val flag = Class.forName("android.view.MiuiWindowManager\$LayoutParams")
                .getField("EXTRA_FLAG_STATUS_BAR_DARK_MODE").getInt(null)
            // Called as setExtraFlags(value, mask): the flag is set when darkmode is true and
            // cleared otherwise.
            activity.window.javaClass.getMethod("setExtraFlags", Int::class.java, Int::class.java)
                .invoke(activity.window, if (darkmode) flag else 0, flag)
        } catch (e: Exception) {
        }
        setLightStatusBar(activity, darkmode)
    }

    /** 魅族状态栏深色图标（WindowManager.LayoutParams 的 meizuFlags） */
    @JvmStatic
    fun setMeizuStatusBarDarkIcon(activity: Activity, dark: Boolean) {
        try {
            val lp = activity.window.attributes
            val cls = WindowManager.LayoutParams::class.java
            val bit = cls.getDeclaredField("MEIZU_FLAG_DARK_STATUS_BAR_ICON").apply { isAccessible = true }.getInt(null)
            val flags = cls.getDeclaredField("meizuFlags").apply { isAccessible = true }
            val old = flags.getInt(lp)
            // Sets or clears that one bit and keeps the other vendor flags.
            flags.setInt(lp, if (dark) old or bit else old and bit.inv())
            // Reassigning the attributes makes the window apply the changed params.
            activity.window.attributes = lp
        } catch (e: Exception) {
        }
        setLightStatusBar(activity, dark)
    }

    private fun setLightStatusBar(activity: Activity, dark: Boolean) {
        // The light status bar flag exists only from API 23 (M).
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) return
        val decor = activity.window.decorView
        decor.systemUiVisibility = if (dark) decor.systemUiVisibility or View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
        else decor.systemUiVisibility and View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR.inv()
    }
}
