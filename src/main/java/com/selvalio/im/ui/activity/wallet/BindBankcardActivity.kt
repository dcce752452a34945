/*
 * Form screen that posts a bank card binding through the Net library. On success it shows a toast,
 * returns RESULT_OK and closes. The request runs in scopeNetLife, which ties it to this activity's
 * lifecycle, so leaving the screen ends it without a result.
 */
package com.selvalio.im.ui.activity.wallet

import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import com.drake.net.Post
import com.drake.net.error.ResponseException
import com.drake.net.utils.scopeNetLife
import com.selvalio.im.databinding.ActivityBindBankcardBinding
import com.selvalio.im.utils.common.AccountUtils
import com.selvalio.im.utils.common.ToastUtils

/**
 * 绑定银行卡（姓名、开户银行、卡号），成功后返回 RESULT_OK
 */
class BindBankcardActivity : AppCompatActivity() {
    private lateinit var viewBinding: ActivityBindBankcardBinding

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        viewBinding = ActivityBindBankcardBinding.inflate(layoutInflater)
        setContentView(viewBinding.root)
        viewBinding.ivBack.setOnClickListener { finish() }
        viewBinding.btnBind.setOnClickListener { bindBankcard() }
    }

    private fun bindBankcard() {
        // Any exception thrown by Post or await goes to catch. A ResponseException shows its msg,
        // and any other error shows its message.
        scopeNetLife {
            // UrlUtils.add_account；type 2 为银行卡
            Post<String>("Api/UserApi/editUserAccount") {
                param("token", AccountUtils.getUserToken())
                // Type is sent as the number 2. The account, bank name and holder name are taken
                // from the fields without checks, so empty text is posted as it is.
                param("type", 2)
                param("account", viewBinding.etCardNumber.text.toString())
                param("bankname", viewBinding.etBankName.text.toString())
                param("name", viewBinding.etName.text.toString())
            }.await()
            ToastUtils.showToast("绑定成功")
            // The result is set before finish so the caller receives RESULT_OK.
            setResult(RESULT_OK)
            finish()
        }.catch {
            ToastUtils.showToast(if (it is ResponseException) it.msg else it.message)
        }
    }
}
