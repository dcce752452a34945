package com.selvalio.im.utils.common

object RomUtils {
    /** MIUI 的 ro.miui.ui.version.name 形如 "V6"、"V12" */
    @JvmStatic
    fun isMiUIV6OrAbove(): Boolean = (prop("ro.miui.ui.version.name").removePrefix("V").toIntOrNull() ?: 0) >= 6

    /** Flyme 的 ro.build.display.id 形如 "Flyme OS 4.5.4.2U" */
    @JvmStatic
    fun isFlymeV4OrAbove(): Boolean =
        (Regex("Flyme[^0-9]*(\\d+)", RegexOption.IGNORE_CASE).find(prop("ro.build.display.id"))
            ?.groupValues?.get(1)?.toIntOrNull() ?: 0) >= 4

    private fun prop(key: String): String = try {
        Class.forName("android.os.SystemProperties").getMethod("get", String::class.java)
            .invoke(null, key) as? String ?: ""
    } catch (e: Exception) {
        ""
    }
}
