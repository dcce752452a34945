// Stand-in for Net's error classes (com.drake.net.error), written for this project.
package com.drake.net.error

import com.yanzhenjie.kalle.Request

/** The server answered, but with a business failure; msg is its message. */
class ResponseException(val code: Int, val msg: String, val request: Request, val body: String) :
    Exception(msg)

/** HTTP 4xx. */
class RequestParamsException(val code: Int, val request: Request) : Exception("$code $request")

/** HTTP 5xx. */
class ServerResponseException(val code: Int, val request: Request) : Exception("$code $request")
