/*
 * Screen that sends the entered pay password to the wallet service. When the server accepts it,
 * the screen closes with RESULT_OK and payPasswordStatus=true. The request uses the shared
 * Retrofit instance, which posts callbacks to the main looper. The handlers can therefore show
 * toasts and finish directly.
 */
package com.selvalio.im.ui.activity.wallet

import android.content.Intent
import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import com.selvalio.im.databinding.ActivityPayPasswordBinding
import com.selvalio.im.model.ResultLapu
import com.selvalio.im.netkt.apiservice.WalletService
import com.selvalio.im.netkt.client.RetrofitClientKt
import com.selvalio.im.utils.common.AccountUtils
import com.selvalio.im.utils.common.ToastUtils
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * 设置六位数字支付密码，成功后返回 RESULT_OK 和 payPasswordStatus=true
 */
class PayPasswordActivity : AppCompatActivity() {
    private lateinit var viewBinding: ActivityPayPasswordBinding

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        viewBinding = ActivityPayPasswordBinding.inflate(layoutInflater)
        setContentView(viewBinding.root)
        viewBinding.ivBack.setOnClickListener { finish() }
        // The field text is passed exactly as typed. No length or digit check is made before
        // sending.
        viewBinding.btnConfirm.setOnClickListener { setPayPassword(viewBinding.etPayPassword.text.toString()) }
    }

    private fun setPayPassword(password: String) {
        // A new service proxy is created on every tap of the confirm button.
        val walletService = RetrofitClientKt.instance.create(WalletService::class.java)
        walletService.setPayPassword(mapOf("token" to AccountUtils.getUserToken(), "pay_pwd" to password))
            .enqueue(object : Callback<ResultLapu<MutableList<Void>>> {
                override fun onResponse(call: Call<ResultLapu<MutableList<Void>>>, response: Response<ResultLapu<MutableList<Void>>>) {
                    val result = response.body()
                    // The server's info is shown for both success and failure. A null body, as for
                    // a non-2xx reply, falls back to 请求错误.
                    ToastUtils.showToast(result?.info ?: "请求错误")
                    // Only status 1 closes the screen. A failed status leaves it open so the user
                    // can try again.
                    if (result?.isSuccess == true) {
                        setResult(RESULT_OK, Intent().putExtra("payPasswordStatus", true))
                        finish()
                    }
                }

                // A network or parse failure only shows a toast, and the screen stays open.
                override fun onFailure(call: Call<ResultLapu<MutableList<Void>>>, t: Throwable) {
                    ToastUtils.showToast("请求错误")
                }
            })
    }
}
