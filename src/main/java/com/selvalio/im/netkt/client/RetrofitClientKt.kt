package com.selvalio.im.netkt.client

import android.os.Handler
import android.os.Looper
import com.selvalio.im.App
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

/**
 * 全局唯一的 Retrofit，接口地址取自 App.getBaseUrl()（首次使用时读取）
 */
object RetrofitClientKt {
    /**
     * App.getBaseUrl is read once, on first access. A later change to api.host does not reach this
     * instance. Kotlin's lazy initialises it only once across threads.
     */
    @JvmStatic
    val instance: Retrofit by lazy {
        Retrofit.Builder()
            .baseUrl(App.getBaseUrl())
            .addConverterFactory(GsonConverterFactory.create())
            // 回调交给主线程（Retrofit 只在 Dalvik 上自动这样做）
            .callbackExecutor { Handler(Looper.getMainLooper()).post(it) }
            .build()
    }

    // Kotlin 调用处也写 getInstance()；JVM 名另取，免得与 instance 的 getter 冲突
    @JvmName("retrofit")
    fun getInstance(): Retrofit = instance
}
