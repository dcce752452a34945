/*
 * Collects an amount, a count and a greeting for a red envelope in a private or group
 * conversation. It checks the amount against the wallet balance and the pay-password status, asks
 * the server to create the envelope, and then posts a RedEnvelopeMessage into the chat. onCreate
 * runs initData, initView and initViewOnClick in that order. initData starts two async wallet
 * calls that fill userBalance and payPasswordStatus, and the send button reads both later. If no
 * pay password is known, PayPasswordActivity is opened and its result updates the flag; otherwise
 * a password dialog is shown, and sendRed creates the envelope and hands off to sendRedMsg.
 */
package com.selvalio.im.ui.activity.redenvelope

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.InputFilter
import android.text.Spannable
import android.text.SpannableString
import android.text.TextUtils
import android.text.style.AbsoluteSizeSpan
import android.util.Log
import android.view.View
import android.view.inputmethod.InputMethodManager
import androidx.activity.result.contract.ActivityResultContracts
import androidx.appcompat.app.AppCompatActivity
import com.hjq.bar.OnTitleBarListener
import com.selvalio.im.databinding.ActivitySendRedEnvelopeBinding
import com.selvalio.im.db.DbManager
import com.selvalio.im.im.message.RedEnvelopeMessage
import com.selvalio.im.model.ResultLapu
import com.selvalio.im.netkt.apiservice.RedEnvelopeService
import com.selvalio.im.netkt.apiservice.WalletService
import com.selvalio.im.netkt.bean.CommonBean
import com.selvalio.im.netkt.bean.WalletBean
import com.selvalio.im.netkt.client.RetrofitClientKt
import com.selvalio.im.ui.activity.wallet.PayPasswordActivity
import com.selvalio.im.utils.common.AccountUtils
import com.selvalio.im.utils.common.BarUtils
import com.selvalio.im.utils.common.ToastUtils
import com.selvalio.im.widget.paydialog.DecorViewDialog
import com.selvalio.im.widget.paydialog.DialogWidget
import com.selvalio.im.widget.paydialog.PayPasswordView
import io.rong.imkit.RongIM
import io.rong.imlib.IRongCallback
import io.rong.imlib.RongIMClient
import io.rong.imlib.model.Conversation
import io.rong.imlib.model.Message
import java.util.HashMap
import kotlin.concurrent.thread
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * Fields here are shared between the click handler, the Retrofit callbacks and the RongIM
 * callback, all of which run after onCreate has finished.
 */
class SendRedEnvelopeActivity : AppCompatActivity() {
    private lateinit var viewBinding: ActivitySendRedEnvelopeBinding
    private lateinit var mActivity: SendRedEnvelopeActivity
    private var conversationType: Conversation.ConversationType = Conversation.ConversationType.PRIVATE
    /**
     * Raw int read from the intent; conversationType starts as PRIVATE and only initData switches
     * it to GROUP.
     */
    private var conversationTypeValue = Conversation.ConversationType.PRIVATE.value
    /**
     * Used both as the RongIM target of the chat message and as the user or group id sent to the
     * server.
     */
    private var targetId = ""

    private lateinit var redEnvelopeService: RedEnvelopeService
    /**
     * "0" means private and "1" means group; it is set in initData before any send, and sendRed
     * uses it to pick which id key to add.
     */
    private lateinit var type: String
    /**
     * Assigned in sendRed and read again in sendRedMsg, so sendRedMsg relies on sendRed having run
     * first.
     */
    private lateinit var quantity: String

    /**
     * Stays "0" until the balance reply arrives, so before that, or after a failed call, every
     * positive amount fails the balance check.
     */
    private var userBalance = "0"

    var mDialogWidget: DialogWidget? = null

    /**
     * False until either the status call succeeds or PayPasswordActivity returns RESULT_OK with
     * the flag set.
     */
    private var payPasswordStatus = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        viewBinding = ActivitySendRedEnvelopeBinding.inflate(layoutInflater)
        setContentView(viewBinding.root)
        mActivity = this

        BarUtils.setStatusBarTransparent(this)

        initData()

        initView()

        initViewOnClick()

    }

    private fun initData() {
        redEnvelopeService = RetrofitClientKt.getInstance().create(RedEnvelopeService::class.java)

        // The caller must pass a targetId extra; if it is missing, the non-null assertion throws
        // here.
        targetId = intent.getStringExtra("targetId")!!
        conversationTypeValue =
            intent.getIntExtra("conversationType", Conversation.ConversationType.PRIVATE.value)

        // In a group the count row is shown and left empty with a member-count hint; otherwise the
        // count is fixed to "1" and the row is hidden.
        if (conversationTypeValue == Conversation.ConversationType.GROUP.value) {
            viewBinding.llNum.visibility = View.VISIBLE

            conversationType = Conversation.ConversationType.GROUP
            type = "1"
            val dbManager = DbManager.getInstance(this)
            val groupMemberDao = dbManager.groupMemberDao

            // The member list is read from the database on a worker thread, and only the hint
            // update is posted back to the UI thread.
            thread {
                Log.d(TAG, "${groupMemberDao.getGroupMemberListInfo(targetId).size}")
                val memberCount = groupMemberDao.getGroupMemberListInfo(targetId).size.toString()
                runOnUiThread {
                    viewBinding.etNum.hint = Editable.Factory.getInstance().newEditable("本群共" + memberCount + "人")
                }
            }
        } else {
            viewBinding.etNum.setText("1")
            viewBinding.llNum.visibility = View.GONE
            type = "0"
        }

        val walletService = RetrofitClientKt.getInstance().create(WalletService::class.java)

        val map = HashMap<String, Any>()
        map["token"] = AccountUtils.getUserToken()

        walletService.walletBalance(map).enqueue(object : Callback<ResultLapu<WalletBean.WalletBalance>> {
            override fun onResponse(
                call: Call<ResultLapu<WalletBean.WalletBalance>>,
                response: Response<ResultLapu<WalletBean.WalletBalance>>
            ) {
                Log.d(TAG, response.body().toString())
                val body = response.body()
                if (body?.data != null) {
                    // The balance is written on the UI thread, which is where the click handler
                    // reads it.
                    mActivity.runOnUiThread { userBalance = body.data!!.user_balance }
                }
            }

            override fun onFailure(call: Call<ResultLapu<WalletBean.WalletBalance>>, t: Throwable) {
                Log.e(TAG, t.toString())
                ToastUtils.showToast(mActivity, "网络错误")
            }
        })

        /*
         * 获取支付密码的状态
         * */
        walletService.getPayPwdStatus(map).enqueue(object : Callback<ResultLapu<CommonBean.NullBean>> {
            override fun onResponse(
                call: Call<ResultLapu<CommonBean.NullBean>>,
                response: Response<ResultLapu<CommonBean.NullBean>>
            ) {
                val body = response.body()
                Log.d(TAG, body.toString())
                // Only a successful reply sets the flag (a null body does not); nothing here
                // ever clears it once it is true.
                if (body?.isSuccess == true) {
                    mActivity.payPasswordStatus = true
                }
            }

            override fun onFailure(call: Call<ResultLapu<CommonBean.NullBean>>, t: Throwable) {
                Log.e(TAG, t.toString())
            }
        })
    }

    private fun initView() {
        val spannableString = SpannableString("请输入金额")
        val textSize = AbsoluteSizeSpan(18, true)
        spannableString.setSpan(textSize, 0, spannableString.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        viewBinding.etMoney.hint = spannableString
        // MoneyInputFilter keeps at most two digits after the point and turns a leading "." into
        // "0.".
        viewBinding.etMoney.filters = arrayOf<InputFilter>(MoneyInputFilter)
    }

    private fun initViewOnClick() {
        viewBinding.toolbar.setOnTitleBarListener(object : OnTitleBarListener {
            override fun onLeftClick(v: View) {
                finish()
            }

            override fun onTitleClick(v: View) {

            }

            override fun onRightClick(v: View) {

            }
        })

        // The checks run in a fixed order: empty text, a non-positive amount, trailing-dot
        // padding, balance, and then the password flag. The first failure shows a toast and stops.
        viewBinding.tvSendRedPacket.setOnClickListener { v ->

            val imm = getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager    //强制隐藏键盘
            imm.showSoftInput(viewBinding.etContent, InputMethodManager.SHOW_FORCED)
            imm.hideSoftInputFromWindow(v.windowToken, 0)

            var moneyString = viewBinding.etMoney.text.toString()
            if (TextUtils.isEmpty(moneyString)) {
                ToastUtils.showToast("请输入红包金额")
                return@setOnClickListener
            }

            // Text that does not parse counts as 0.0; for example, "0." parses to 0.0 and is
            // rejected here.
            if ((moneyString.toDoubleOrNull() ?: 0.0) <= 0) {
                ToastUtils.showToast("金额不能为0")
                return@setOnClickListener
            }

            // "12." becomes "12.00" and is written back to the field, so sendRed later reads the
            // padded value as well.
            if (moneyString.endsWith(".")) {
                moneyString += "00"
                viewBinding.etMoney.setText(moneyString)
            }

            // The comparison is a plain double compare; with a balance of "50", an amount of
            // "50.01" is refused and "50.00" passes.
            if (userBalance.toDouble() < moneyString.toDouble()) {
                ToastUtils.showToast("余额不足")
                return@setOnClickListener
            }

            /*
             * 判断支付密码是否设置
             * */
            if (!payPasswordStatus) {
                ToastUtils.showToast("支付密码未设置")
                // The result comes back through activityResultLauncher, which updates
                // payPasswordStatus; the user must tap send again afterwards.
                activityResultLauncher.launch(Intent(this, PayPasswordActivity::class.java).apply {
                    putExtra("payPassword", true)
                })
                return@setOnClickListener
            }

            // A new DialogWidget is built on each tap and kept in mDialogWidget, wrapping the view
            // from PayPasswordView.
            mDialogWidget = DialogWidget(mActivity, getDecorViewDialog())
            mDialogWidget?.show()
        }
    }

    private fun getDecorViewDialog(): View {
        return PayPasswordView.getInstance(this, DecorViewDialog(this)).view
    }

    /**
     * 发送红包
     *
     * @param payPassword 支付密码
     */
    fun sendRed(payPassword: String) {

        // This method is public so other code can pass in the entered password; nothing in this
        // class calls it. It repeats the empty and zero checks on the field's current text.
        val moneyString = viewBinding.etMoney.text.toString()
        quantity = viewBinding.etNum.text.toString()
        var infoString = viewBinding.etContent.text.toString()

        if (TextUtils.isEmpty(moneyString)) {
            ToastUtils.showToast("请输入红包金额")
            return
        }

        if ((moneyString.toDoubleOrNull() ?: 0.0) <= 0) {
            ToastUtils.showToast("金额不能为0")
            return
        }

        var moneyStringNew = moneyString

        if (moneyStringNew.endsWith(".")) {
            moneyStringNew += "00"
            viewBinding.etMoney.setText(moneyStringNew)
        }

        // Every value goes to the server as a string; for a group the map gets type "1", the typed
        // count, the greeting, the padded amount and group_emchat_id.
        val map = HashMap<String, String>()
        map["token"] = AccountUtils.getUserToken()
        map["type"] = type
        map["quantity"] = quantity
        map["title"] = infoString
        map["money"] = moneyStringNew
        map["pay_pwd"] = payPassword

        // type is only ever "0" or "1" here, so exactly one id key is added.
        when (type) {
            "0" -> {
                map["user_emchat_id"] = targetId
            }
            "1" -> {
                map["group_emchat_id"] = targetId
            }
        }

        redEnvelopeService.sendRedPacket(map).enqueue(object : Callback<ResultLapu<String>> {
            override fun onResponse(call: Call<ResultLapu<String>>, response: Response<ResultLapu<String>>) {
                val body = response.body()
                Log.d(TAG, body.toString())
                // A null body, as on an HTTP error status, shows an error toast. Server refusals,
                // such as a wrong password, show the server's message and keep the screen open for
                // another try.
                if (body == null) {
                    ToastUtils.showToast(mActivity, "请求错误")
                    return
                }
                if (!body.isSuccess) {
                    ToastUtils.showToast(mActivity,body.info)
                    return
                }
                // data is the envelope id returned by the server; the message uses the raw
                // greeting and the padded amount from this call.
                sendRedMsg(body.data!!, infoString, moneyStringNew)
            }

            override fun onFailure(call: Call<ResultLapu<String>>, t: Throwable) {
                Log.e(TAG, t.toString())
                ToastUtils.showToast(mActivity, "网络错误")
            }
        })
    }

    /**
     * 发送红包消息
     */
    private fun sendRedMsg(giftID: String, info: String, money: String) {
        // An empty greeting is replaced with the fixed default text before the message is built.
        var info = info
        if (info == "") {
            info = "大吉大利"
        }

        // The message carries the sender's id, nickname and avatar from AccountUtils, plus the
        // quantity stored by sendRed.
        val redEnvelopeMessage = RedEnvelopeMessage.obtain(
            giftID,
            info,
            money,
            quantity,
            AccountUtils.getUserId(),
            AccountUtils.getNickname(),
            AccountUtils.getProfilePicture()
        )

        val message = Message.obtain(targetId, conversationType, redEnvelopeMessage)

        // The two strings are passed as the push content and push data that RongIM uses for
        // notifications.
        RongIM.getInstance().sendMessage(
            message,
            "红包",
            "红包消息",
            object : IRongCallback.ISendMediaMessageCallback {
                override fun onAttached(message: Message) {}

                // The screen closes only once the chat message is sent. On an error, the toast is
                // shown and the screen stays open, even though the server has already created the
                // envelope.
                override fun onSuccess(message: Message) {
                    mActivity.finish()
                    ToastUtils.showToast(mActivity, "发送成功")
                }

                override fun onError(message: Message, errorCode: RongIMClient.ErrorCode) {
                    ToastUtils.showToast(mActivity, "发送失败")
                }

                override fun onCanceled(message: Message) {}

                override fun onProgress(message: Message, i: Int) {}
            }
        )
    }

    /*
     * 从支付密码页返回后更新支付密码状态
     * */
    private val activityResultLauncher = registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result ->
        if (result.resultCode == Activity.RESULT_OK) {
            // The launcher is registered as a property initializer, so registration happens before
            // the activity starts, as the Activity Result API requires.
            val data = result.data
            // A null intent or a missing extra yields false; result codes other than RESULT_OK
            // leave the flag unchanged.
            payPasswordStatus = data?.getBooleanExtra("payPasswordStatus", false) ?: false
        }
    }

    companion object {
        /**
         * Tag for every Log call in this class.
         */
        private const val TAG = "SendRedEnvelopeActivity"
    }
}
