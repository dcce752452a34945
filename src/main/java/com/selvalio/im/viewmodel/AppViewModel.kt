/*
 * Starts one update check when the view model is created, and keeps only a server version whose
 * version_code is above this package's installed versionCode.
 */
package com.selvalio.im.viewmodel

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData
import com.selvalio.im.model.Resource
import com.selvalio.im.model.VersionInfo
import com.selvalio.im.net.UrlUtils

class AppViewModel(app: Application) : AndroidViewModel(app) {
    /** 版本检查：服务端版本比本应用新时 data 为该版本（含下载地址），否则 data 为 null */
    val hasNewVersion: LiveData<Resource<VersionInfo.AndroidVersion>> =
        postForm(UrlUtils.checkUpdate, VersionInfo.AndroidVersion::class.java) { version ->
            @Suppress("DEPRECATION")
            val current = app.packageManager.getPackageInfo(app.packageName, 0).versionCode
            // Only a strictly higher code counts: server 3 against installed 2 keeps the version,
            // while equal codes or missing data give null.
            version?.takeIf { it.version_code > current }
        }
}
