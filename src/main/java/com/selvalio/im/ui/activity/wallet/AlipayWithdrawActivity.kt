/*
 * Lets the user withdraw an amount to an Alipay account. The amount arrives as a string extra in
 * the launching intent and fills an editable field that keeps at most two decimal places. The
 * confirm button requires a non-empty name and account, then opens a pay-password dialog built
 * from the current field values. alipayWithdraw sends the password and those values to the wallet
 * withdraw endpoint; on success it returns RESULT_OK with the amount and closes. initData must run
 * before initView, because the field is filled from the amount that initData reads.
 */
package com.selvalio.im.ui.activity.wallet

import android.content.Intent
import android.os.Bundle
import android.text.InputFilter
import android.text.Spanned
import android.text.TextUtils
import android.util.Log
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import com.selvalio.im.databinding.ActivityWithdrawAlipayBinding
import com.selvalio.im.model.ResultLapu
import com.selvalio.im.netkt.apiservice.WalletService
import com.selvalio.im.netkt.client.RetrofitClientKt
import com.selvalio.im.utils.common.AccountUtils
import com.selvalio.im.utils.common.ToastUtils
import com.selvalio.im.widget.paydialog.AlipayWithdrawPayPasswordDialog
import com.selvalio.im.widget.paydialog.DialogWidget
import com.selvalio.im.widget.paydialog.PayPasswordView
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class AlipayWithdrawActivity : AppCompatActivity(){
    private lateinit var viewBinding: ActivityWithdrawAlipayBinding

    /**
     * Holds "0" only until initData replaces it with the intent extra.
     */
    private var withdrawAmount:String="0"

    private lateinit var walletService:WalletService
    var mDialogWidget: DialogWidget? = null
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        viewBinding = ActivityWithdrawAlipayBinding.inflate(layoutInflater)
        setContentView(viewBinding.root)

        initData()
        initView()
        initViewOnClick()
    }
    private fun initData(){
        // The service is created once here and reused by every alipayWithdraw call.
        withdrawAmount = intent.getStringExtra("withdrawAmount").toString()
        walletService = RetrofitClientKt.instance.create(WalletService::class.java)
    }
    private fun initView(){
        viewBinding.aetWithdrawAmount.setText(withdrawAmount)
        // A leading dot becomes "0."; input that would give more than two decimal places is rejected
        viewBinding.aetWithdrawAmount.filters = arrayOf(object : InputFilter {
            override fun filter(
                source: CharSequence,
                start: Int,
                end: Int,
                dest: Spanned,
                dstart: Int,
                dend: Int
            ): CharSequence? {
                // This rewrite happens only when the field is empty, so a dot typed into existing
                // text is passed through unchanged.
                if (source == "." && dest.toString().isEmpty()) return "0."
                // Builds the text as it would read after the edit, so the whole result is checked
                // rather than just the typed characters.
                val text = dest.replaceRange(dstart, dend, source.subSequence(start, end)).toString()
                if (text.contains(".")) {
                    val index = text.indexOf(".")
                    // The length counts the dot itself: with "12.3" in the field, typing "4" gives
                    // ".34" (length 3, kept), and typing "5" next would give ".345" (length 4,
                    // rejected).
                    val mlength = text.substring(index).length
                    // This checks the text after the edit, so digits typed before the dot still go in.
                    if (mlength > 3) {
                        return ""
                    }
                }
                // Returning null keeps the typed input as it is.
                return null
            }
        })
    }

    private fun initViewOnClick(){
        viewBinding.tvCancel.setOnClickListener{
            this.finish()
        }

        viewBinding.btnConfirmWithdraw.setOnClickListener {
            if (TextUtils.isEmpty(viewBinding.aetAlipayName.text.toString())) {
                ToastUtils.showToast("支付宝姓名不能为空")
                return@setOnClickListener
            }
            if (TextUtils.isEmpty(viewBinding.aetAlipayAccount.text.toString())) {
                ToastUtils.showToast("支付宝账号不能为空")
                return@setOnClickListener
            }
            // A new dialog wraps a fresh password view on each click, so it carries the fields as
            // they read at that moment.
            mDialogWidget = DialogWidget(this, getPayPasswordDialog())
            if (mDialogWidget != null) {
                mDialogWidget!!.show()
            }
        }
    }

    /**
     * The amount, name and account are read when the dialog is built; later edits to the fields do
     * not reach it.
     */
    private fun getPayPasswordDialog():View{
        return PayPasswordView.getInstance(this, AlipayWithdrawPayPasswordDialog(this,
            viewBinding.aetWithdrawAmount.text.toString(),
            viewBinding.aetAlipayName.text.toString() ,
            viewBinding.aetAlipayAccount.text.toString() )).
        view
    }

    /**
     * The withdrawAmount parameter hides the field of the same name, so the amount sent and
     * returned is the one passed in.
     */
    fun alipayWithdraw(inputPassword:String,withdrawAmount:String,alipayName:String,alipayAccount:String){
        val map = HashMap<String, Any>()
        map["token"] = AccountUtils.getUserToken()
        map["apply_money"] = withdrawAmount
        map["type"] = 1 //支付宝
        map["name"] = alipayName
        map["alipay_acount"] = alipayAccount
        map["user_pay_pwd"] = inputPassword
        walletService.withdraw(map).enqueue(object :
            Callback<ResultLapu<String>> {
            override fun onResponse(
                call: Call<ResultLapu<String>>,
                response: Response<ResultLapu<String>>
            ) {
                // Retrofit gives a null body for HTTP error responses, so those show the generic
                // error toast.
                val lapu = response.body()
                Log.d("LogDebug",lapu.toString())
                if (lapu == null) {
                    ToastUtils.showToast(this@AlipayWithdrawActivity,"请求错误")
                    return
                }
                if (lapu.isSuccess) {
                    ToastUtils.showToast(this@AlipayWithdrawActivity,lapu.info)

                    // RESULT_OK tells the caller the withdrawal went through, with the amount sent;
                    // a rejected request only shows the server's message.
                    setResult(RESULT_OK, Intent().apply { putExtra("withdrawAmount", withdrawAmount) })
                    finish()
                } else {
                    ToastUtils.showToast(this@AlipayWithdrawActivity,lapu.info)
                }
            }

            // Covers network or conversion failures; the activity stays open so the user can try
            // again.
            override fun onFailure(call: Call<ResultLapu<String>>, t: Throwable) {
                ToastUtils.showToast(this@AlipayWithdrawActivity, "请求错误")
            }
        })
    }
}
