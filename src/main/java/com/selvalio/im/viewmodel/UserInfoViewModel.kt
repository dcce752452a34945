/*
 * Exposes the server's user info unchanged; the request is sent once, when the view model is
 * created, not on each observation.
 */
package com.selvalio.im.viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.ViewModel
import com.selvalio.im.db.model.UserInfo
import com.selvalio.im.model.Resource
import com.selvalio.im.net.UrlUtils

class UserInfoViewModel : ViewModel() {
    /** 当前登录用户的信息，创建时即向服务端请求 */
    val userInfo: LiveData<Resource<UserInfo>> = postForm(UrlUtils.getUserInfo, UserInfo::class.java) { it }
}
