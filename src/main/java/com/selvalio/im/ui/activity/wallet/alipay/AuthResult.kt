/*
 * Wraps an Alipay auth result map. resultStatus, result and memo become empty strings when
 * missing. resultCode comes from the first result_code= pair in result: result_code="200" gives
 * 200 when removeBrackets is true and keeps its quotes when it is false. Without such a pair,
 * resultCode is empty.
 */
package com.selvalio.im.ui.activity.wallet.alipay

/**
 * 支付宝授权结果：resultStatus（9000 成功），以及 result 中 result_code（200 成功）的值；
 * removeBrackets 时去掉值两边的引号
 */
class AuthResult(rawResult: Map<String?, String?>, removeBrackets: Boolean) {
    val resultStatus: String = rawResult["resultStatus"] ?: ""
    private val result: String = rawResult["result"] ?: ""
    private val memo: String = rawResult["memo"] ?: ""

    // result 形如 success="true"&result_code="200"&auth_code="..."
    val resultCode: String = result.split("&").firstOrNull { it.startsWith("result_code=") }
        ?.substringAfter("=")?.let { if (removeBrackets) it.removeSurrounding("\"") else it } ?: ""

    override fun toString() = "resultStatus={$resultStatus};memo={$memo};result={$result}"
}
