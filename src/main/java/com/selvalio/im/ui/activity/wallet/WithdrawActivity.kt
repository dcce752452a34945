/*
 * Lets the user withdraw part of a balance handed in by the launching screen, either to a card
 * through a pay-password step or through the Alipay screen. On creation it checks in the
 * background whether a pay password exists, loads the user's account list and then builds the card
 * dialog, while the amount field is limited to two decimals. The Next button checks the typed
 * amount against the password flag, the lower limit and the balance before passing it to the card
 * dialog. withdraw posts the request through Retrofit; its success, or an OK result caught by
 * activityResultLauncher, sets a negative "difAmount" result and swaps the form for the tip view.
 */
package com.selvalio.im.ui.activity.wallet

import android.content.Intent
import android.os.Bundle
import android.text.InputFilter
import android.text.TextUtils
import android.util.Log
import android.view.View
import androidx.activity.result.contract.ActivityResultContracts
import androidx.appcompat.app.AppCompatActivity
import com.drake.net.Post
import com.drake.net.error.ResponseException
import com.drake.net.utils.scopeNetLife
import com.selvalio.im.databinding.ActivityWithdrawBinding
import com.selvalio.im.model.ResultLapu
import com.selvalio.im.netkt.apiservice.WalletService
import com.selvalio.im.netkt.bean.CommonBean
import com.selvalio.im.netkt.bean.WalletBean
import com.selvalio.im.netkt.client.RetrofitClientKt
import com.selvalio.im.ui.activity.common.AgreementActivity
import com.selvalio.im.ui.dialog.BankcardDialog
import com.selvalio.im.ui.dialog.DialogLoading
import com.selvalio.im.utils.common.AccountUtils
import com.selvalio.im.utils.common.GlobalUtils
import com.selvalio.im.utils.common.KeyboardUtils
import com.selvalio.im.utils.common.ToastUtils
import com.selvalio.im.widget.paydialog.DialogWidget
import com.selvalio.im.widget.paydialog.PayPasswordView
import com.selvalio.im.widget.paydialog.WithdrawPayPasswordDialog
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class WithdrawActivity : AppCompatActivity() {

    private lateinit var viewBinding: ActivityWithdrawBinding
    /**
     * Balance read from the "amount" extra; with no extra it stays 0, so any positive input fails
     * the balance check.
     */
    var amount : Double = 0.00

    var payPasswordStatus = false  // 是否设置过支付密码
    var bankcardInfoList = ArrayList<WalletBean.BankcardInfo>()
    private lateinit var walletService: WalletService
    @JvmField
    var bankcardDialog: BankcardDialog? = null
    private val loadingDialog: DialogLoading by lazy { DialogLoading(this, 7) }

    var withdrawExplanation = ""
    /**
     * With no "withdrawLower" extra this stays at Double.MAX_VALUE, so every amount fails the
     * lower-limit check.
     */
    var withdrawLower = Double.MAX_VALUE
    var mDialogWidget: DialogWidget? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        viewBinding = ActivityWithdrawBinding.inflate(layoutInflater)
        setContentView(viewBinding.root)

        initData()
        initView()
        initViewOnClick()
    }

    fun initData() {

        // The flag turns true only if the request completes without throwing; on any failure it
        // stays false and the Next button stops at the password toast.
        scopeNetLife {
            Post<CommonBean.NullBean>("Api/UserApi/PayPwdStatus") {
                param("token", AccountUtils.getUserToken())
            }.await()
            payPasswordStatus = true
        }.catch {
            // A ResponseException is not toasted here, so server-side rejections leave the flag
            // false without a message.
            if (it !is ResponseException) {
                ToastUtils.showToast(it.message)
            }
        }

        walletService = RetrofitClientKt.instance.create(WalletService::class.java)

        amount = intent.getDoubleExtra("amount", 0.00)
        withdrawExplanation = intent.getStringExtra("withdrawExplanation").toString()
        withdrawLower = intent.getStringExtra("withdrawLower")?.toDouble() ?: Double.MAX_VALUE

        scopeNetLife {

            val bankcardList = Post<String>("Api/UserApi/getUserAccount") {
                param("token", AccountUtils.getUserToken())
                param("type", 2)
            }.await()
            // If parsing yields null the list stays empty.
            if (bankcardList != null) {
                GlobalUtils.parseJsonList<WalletBean.BankcardInfo>(bankcardList)?.let {
                    bankcardInfoList = it as ArrayList<WalletBean.BankcardInfo>
                }
            }
            // The dialog is built only after this request ends, on success or failure; until then
            // bankcardDialog is null.
            bankcardDialog = BankcardDialog(this@WithdrawActivity, 1)
        }.catch {
            // Without the card list the dialog still offers Alipay.
            bankcardDialog = BankcardDialog(this@WithdrawActivity, 1)
        }

    }

    private fun initView() {

        // 限制最多输入两位小数，首位输入小数点时补 0
        viewBinding.etWithdrawAmount.filters = arrayOf(InputFilter {source,start,end,dest,dstart,dend ->
            if (source == "." && dest.toString().isEmpty()) {
                // A dot typed into an empty field is replaced with "0.", so the text never starts
                // with a bare dot.
                return@InputFilter "0."
            }
            // The check measures the text as it would be after the edit, so digits typed before the
            // dot still go in. For "12.34" the substring from the dot is ".34", length 3.
            val text = dest.replaceRange(dstart, dend, source.subSequence(start, end)).toString()
            if (text.contains(".")) {
                val index = text.indexOf(".")
                val mlength = text.substring(index).length
                if (mlength > 3) {
                    // Returning an empty string rejects the insertion, while null keeps it; typing
                    // "5" after "12.34" gives ".345", length 4, so the key is ignored.
                    return@InputFilter ""
                }
            }
            return@InputFilter null
        })

        viewBinding.tvWithdrawDescribe.text = intent.getStringExtra("withdrawDescribe")

    }

    private fun initViewOnClick() {

        viewBinding.ivBack.setOnClickListener {
            finish()
        }

        viewBinding.tvWithdrawExplanation.setOnClickListener {
            startActivity(Intent(this@WithdrawActivity, AgreementActivity::class.java).putExtra("agreementType", 5).putExtra("withdrawExplanation", withdrawExplanation))
        }

        viewBinding.btnWithdrawNext.setOnClickListener {
            KeyboardUtils.hideSoftInput(viewBinding.etWithdrawAmount)
            if (!payPasswordStatus) {
                ToastUtils.showToast("请先设置支付密码")
                return@setOnClickListener
            }

            var inputAmount = viewBinding.etWithdrawAmount.text.toString()
            if (TextUtils.isEmpty(inputAmount)) {
                ToastUtils.showToast("请输入提现金额")
                return@setOnClickListener
            }

            // Text that does not parse counts as 0 and is rejected here, as is "0." from the
            // filter above.
            if ((inputAmount.toDoubleOrNull() ?: 0.0) <= 0) {
                ToastUtils.showToast("提现金额不能为0")
                return@setOnClickListener
            }

            if (inputAmount.toDouble() < withdrawLower) {
                ToastUtils.showToast("提现金额不能低于$withdrawLower" + "元")
                return@setOnClickListener
            }

            if (inputAmount.toDouble() > amount) {
                ToastUtils.showToast("余额不足")
                return@setOnClickListener
            }

            // A trailing dot is padded so that "5." reaches the dialog as "5.00".
            if (inputAmount.endsWith(".")) {
                inputAmount += "00"
            }

            // Does nothing while the account list request is still running and the dialog does not
            // yet exist.
            bankcardDialog?.run {
                setTvAmount(inputAmount)
                show()
            }
        }

    }

    /**
     * Wraps a WithdrawPayPasswordDialog, built with the chosen amount, card agreement number and
     * card id, in the view that PayPasswordView returns.
     */
    fun getPayPasswordDialog(withdrawAmount: String, bindCardAgrNo: String, bankcardID: String): View {
        return PayPasswordView.getInstance(this, WithdrawPayPasswordDialog(this, withdrawAmount, bindCardAgrNo, bankcardID)).view
    }

    fun withdraw(inputPassword: String, withdrawAmount: String, bindCardAgrNo: String, bankcardID: String) {

        // Type 2 matches the type used when loading the account list; bindCardAgrNo is taken but
        // not sent.
        val params: MutableMap<String, Any> = HashMap()
        params["token"] = AccountUtils.getUserToken()
        params["type"] = 2
        params["user_pay_pwd"] = inputPassword
        params["apply_money"] = withdrawAmount
        params["number_id"] = bankcardID

        // enqueue runs the call asynchronously, so this method returns before any result arrives.
        walletService.withdraw(params).enqueue(object : Callback<ResultLapu<String>> {

            // Network or conversion failures only log and toast; the card dialog stays open so the
            // user can retry.
            override fun onFailure(call: Call<ResultLapu<String>>, t: Throwable) {
                Log.e("LogError", t.message.toString())
                ToastUtils.showToast(this@WithdrawActivity, "请求错误")
            }

            override fun onResponse(call: Call<ResultLapu<String>>, response: Response<ResultLapu<String>>) {
                val result = response.body()
                if (result == null) {
                    ToastUtils.showToast(this@WithdrawActivity, "请求错误")
                    return
                }
                // Any response with a body closes the card dialog, whether the server accepted it
                // or not; a missing body leaves it open.
                bankcardDialog?.dismiss()
                if (result.isSuccess) {
                    ToastUtils.showToast(this@WithdrawActivity, result.info)
                    // The result amount comes from the input field rather than withdrawAmount, so
                    // "5." is reported as "-5." while the request carried "5.00".
                    setResult(RESULT_OK, Intent().apply { putExtra("difAmount", "-" + viewBinding.etWithdrawAmount.text.toString()) })
                    runOnUiThread {
                        viewBinding.llWithdraw.visibility = View.GONE
                        viewBinding.llWithdrawTip.visibility = View.VISIBLE
                    }
                } else {
                    ToastUtils.showToast(this@WithdrawActivity, result.info)
                }
            }

        })

    }

    /**
     * Registered at construction, as the result API requires registration before the activity
     * starts. On success it does the same as a successful withdraw call, with the amount that the
     * Alipay screen sent.
     */
    val activityResultLauncher =  registerForActivityResult(ActivityResultContracts.StartActivityForResult()) {
        if (it.resultCode == RESULT_OK) {
            setResult(RESULT_OK, Intent().apply { putExtra("difAmount", "-" + it.data?.getStringExtra("withdrawAmount")) })

            runOnUiThread {
                viewBinding.llWithdraw.visibility = View.GONE
                viewBinding.llWithdrawTip.visibility = View.VISIBLE
            }
        }
    }

}
