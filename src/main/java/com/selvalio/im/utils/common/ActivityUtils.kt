/*
 * Keeps a reference to the most recently resumed activity by listening to lifecycle callbacks. It
 * sees nothing until it is registered with the Application.
 */
package com.selvalio.im.utils.common

import android.app.Activity
import android.app.Application
import android.os.Bundle

/**
 * 记录前台 Activity，App 中注册为生命周期回调
 */
object ActivityUtils : Application.ActivityLifecycleCallbacks {
    private var top: Activity? = null

    /** 最近一个 resumed 的 Activity，它销毁后为 null */
    @JvmStatic
    fun getTopActivity(): Activity? = top

    override fun onActivityResumed(activity: Activity) {
        top = activity
    }

    override fun onActivityDestroyed(activity: Activity) {
        // The identity check keeps an older activity's destruction from clearing a newer top.
        // Pausing does not clear top.
        if (top === activity) top = null
    }

    override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {}
    override fun onActivityStarted(activity: Activity) {}
    override fun onActivityPaused(activity: Activity) {}
    override fun onActivityStopped(activity: Activity) {}
    override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {}
}
