/*
 * Reads resultStatus, result and memo from the Alipay pay result map. Each entry that is missing
 * or null becomes an empty string.
 */
package com.selvalio.im.ui.activity.wallet.alipay

/**
 * 支付宝 payV2 返回的结果：resultStatus（9000 为支付成功）、result、memo
 */
class PayResult(rawResult: Map<String?, String?>) {
    val resultStatus: String = rawResult["resultStatus"] ?: ""
    val result: String = rawResult["result"] ?: ""
    val memo: String = rawResult["memo"] ?: ""

    override fun toString() = "resultStatus={$resultStatus};memo={$memo};result={$result}"
}
