/*
 * Data classes for moments info, pairing a Community list with a UserInfo holding nickname, logo
 * and background picture.
 */
package com.selvalio.im.netkt.bean

object MomentsBean {
    data class MomentsInfoBean(
        val community: List<Community>,
        val user_info: UserInfo
    ) {
    }

    data class Community(
        val test1: String,
        val test2: String
    )

    data class UserInfo(
        val background_picture: String,
        val nickname: String,
        val user_logo: String
    )

}
