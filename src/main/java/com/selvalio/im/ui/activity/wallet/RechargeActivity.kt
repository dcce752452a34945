/*
 * Holds a screen where the user types a recharge amount and picks a bank card to pay with.
 * onCreate inflates the view binding, installs a two-decimal input filter on the amount field and
 * wires up the buttons. The next button checks the amount and opens a BankcardDialog showing it.
 * Payment and authorisation results come back as messages to mHandler. A pay message with status
 * "9000" returns RESULT_OK with the typed amount and swaps the form for a tip panel; an auth
 * message shows an alert.
 */
package com.selvalio.im.ui.activity.wallet

import android.app.Activity
import android.app.AlertDialog
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.os.Message
import android.text.InputFilter
import android.text.Spanned
import android.text.TextUtils
import android.util.Log
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import com.selvalio.im.databinding.ActivityRechargeBinding
import com.selvalio.im.netkt.apiservice.WalletService
import com.selvalio.im.netkt.bean.WalletBean
import com.selvalio.im.ui.activity.wallet.alipay.AuthResult
import com.selvalio.im.ui.activity.wallet.alipay.PayResult
import com.selvalio.im.ui.dialog.BankcardDialog
import com.selvalio.im.ui.dialog.DialogLoading
import com.selvalio.im.utils.common.AccountUtils
import com.selvalio.im.utils.common.KeyboardUtils
import com.selvalio.im.utils.common.ToastUtils
import com.selvalio.im.widget.paydialog.DialogWidget

class RechargeActivity : AppCompatActivity() {

    companion object {
        private const val TAG = "RechargeActivity"

        /**
         * Public, unlike SDK_AUTH_FLAG, so code outside this class can post pay results to
         * mHandler under this msg.what.
         */
        const val SDK_PAY_FLAG: Int = 1
        private const val SDK_AUTH_FLAG: Int = 2

    }

    private lateinit var viewBinding: ActivityRechargeBinding

    private var walletService: WalletService? = null
    private var bankcardDialog: BankcardDialog? = null

    var mDialogWidget: DialogWidget? = null

    /**
     * Lazy, so the dialog is only built the first time getLoadingDialog() reads it.
     */
    private val loadingDialog: DialogLoading by lazy {
        DialogLoading(this@RechargeActivity, 7)
    }

    var bankcardInfoList: ArrayList<WalletBean.BankcardInfo> = ArrayList()


    /**
     * The binding has to be inflated and set before initView and initViewOnClick, since both reach
     * views through viewBinding.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        viewBinding = ActivityRechargeBinding.inflate(layoutInflater)
        setContentView(viewBinding.root)
        initData()
        initView()
        initViewOnClick()
    }

    private fun initView() {
        // 限制输入框只可以输入小数点后两位,保留两位小数
        viewBinding.etRechargeAmount.filters = arrayOf<InputFilter>(object : InputFilter {
            // Returning null accepts the typed text and "" rejects it. The text as it would be after
            // the edit is checked, so "12.34" takes no third decimal but its integer part can change.
            override fun filter(source: CharSequence, start: Int, end: Int, dest: Spanned, dstart: Int, dend: Int): CharSequence? {
                // Typing "." into an empty field puts "0." in the field, so the amount never
                // starts with a bare dot.
                if (source == "." && dest.toString().isEmpty()) {// 第一个字符若为"."，转化为"0."
                    return "0."
                }
                // Builds the would-be text: with dest "12.3", adding "4" at the end gives "12.34",
                // which is accepted; adding "5" after that gives "12.345", which is rejected.
                val text = dest.replaceRange(dstart, dend, source.subSequence(start, end)).toString()
                if (text.contains(".")) {
                    val index = text.indexOf(".")
                    // The length counts the dot, so ".34" is 3 and anything over 3 means more than
                    // two decimals.
                    val mLength = text.substring(index).length
                    if (mLength > 3) { //小数点后最多两位
                        return ""
                    }
                }
                return null
            }
        })
    }

    private fun initViewOnClick() {
        viewBinding.ivBack.setOnClickListener {
            finish()
        }
        viewBinding.btnRechargeNext.setOnClickListener {
            KeyboardUtils.hideSoftInput(viewBinding.etRechargeAmount)
            var amount = viewBinding.etRechargeAmount.text.toString()
            if (TextUtils.isEmpty(amount)) {
                ToastUtils.showToast("请输入充值金额")
                return@setOnClickListener
            }
            // Text that does not parse becomes 0.0, so it hits the same "cannot be 0" toast as
            // "0." or "0.00".
            val rechargeAmountDouble = amount.toDoubleOrNull() ?: 0.0
            if (rechargeAmountDouble <= 0) {
                ToastUtils.showToast("金额不能为0")
                return@setOnClickListener
            }
            // Pads only the text shown in the dialog, so "5." is shown as "5.00"; the field itself
            // keeps "5.".
            if (amount.endsWith(".")) {
                amount += "00"
            }
            // Each click builds a new dialog and replaces the previous reference.
            bankcardDialog = BankcardDialog(this@RechargeActivity, 0)
            bankcardDialog?.let {
                it.setTvAmount(amount)
                it.show()
            }
        }
    }

    /**
     * The parameters are only assembled and logged, and no request is sent from here. The log line
     * leaves out the user token and the SMS code.
     */
    fun rechargeConfirm(verification: String, orderID: String, merOrderID: String) {
        val params = HashMap<String, String>()
        params["token"] = AccountUtils.getUserToken()
        params["ncountOrderId"] = orderID
        params["merOrderId"] = merOrderID
        params["smsCode"] = verification
        // Subtracting keys gives a new map, so params itself still holds the token and SMS code.
        Log.d("LogDebug", (params - "token" - "smsCode").toString())
    }


    fun initData() {
    }

    /**
     * Passes no dismiss listener, so closing the alert triggers nothing else.
     */
    private fun showAlert(ctx: Context, info: String) {
        showAlert(ctx, info, null)
    }

    private fun showAlert(ctx: Context, info: String, onDismiss: DialogInterface.OnDismissListener?) {
        // The confirm button has no listener of its own and just dismisses the dialog.
        AlertDialog.Builder(ctx)
            .setMessage(info)
            .setPositiveButton("确认", null)
            .setOnDismissListener(onDismiss)
            .show()
    }

    @JvmName("loadingDialogOf")
    private fun getLoadingDialog(): DialogLoading {
        // The first call creates the dialog through the lazy delegate; later calls return that
        // same instance.
        return this@RechargeActivity.loadingDialog
    }

    /**
     * The no-argument Handler binds to the Looper of the thread that constructs the activity, so
     * handleMessage runs there and can touch views.
     */
    val mHandler: Handler = object : Handler() {
        override fun handleMessage(msg: Message) {
            when (msg.what) {
                SDK_PAY_FLAG -> {
                    // 支付宝支付结果
                    val result = PayResult(msg.obj as Map<String?, String?>)
                    // 支付宝支付的返回结果
                    val orderInfo: String = result.result
                    val resultStatus: String = result.resultStatus
                    // Only the exact status "9000" counts as success; any other value, null
                    // included, falls to the failure toast.
                    if (TextUtils.equals(resultStatus, "9000")) {
                        // 判断resultStatus 为9000则代表支付成功
                        val intent = Intent()
                        // Sends the field's current text, not the padded dialog amount, so "5." is
                        // returned as "5.".
                        intent.putExtra("difAmount", viewBinding.etRechargeAmount.text.toString())
                        setResult(Activity.RESULT_OK, intent)
                        ToastUtils.showToast("充值成功")
                        // Hides the input form and shows the tip panel, so the same screen cannot
                        // be submitted again.
                        viewBinding.llRecharge.visibility = View.GONE
                        viewBinding.llRechargeTip.visibility = View.VISIBLE
                    } else {
                        // 支付失败
                        ToastUtils.showToast("充值失败")
                    }
                }
                SDK_AUTH_FLAG -> {
                    // msg.obj must be a Map, as with the pay branch; the cast is unchecked.
                    val authResult = AuthResult(msg.obj as Map<String?, String?>, true)
                    val resultStatus: String = authResult.resultStatus
                    // 判断resultStatus 为“9000”且result_code
                    // 为“200”则代表授权成功
                    if (TextUtils.equals(resultStatus, "9000") && TextUtils.equals(authResult.resultCode, "200")) {
                        // The alert text ends with authResult's string form.
                        showAlert(this@RechargeActivity, "授权成功$authResult")
                    } else {
                        // 其他状态值则为授权失败
                        showAlert(this@RechargeActivity, "授权失败$authResult")
                    }
                }
                else -> {}
            }
        }
    }
}
