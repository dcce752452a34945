// Stand-in for Kalle's Request (com.yanzhenjie.kalle), written for this project: the request a response answers.
package com.yanzhenjie.kalle

class Request(val url: String) {
    override fun toString() = url
}
