/*
 * Shows a full-screen, non-cancellable dialog that either recharges the balance (operationType 0)
 * or withdraws it (operationType 1), listing Alipay at row 0 and, when withdrawing, the host
 * activity's bank cards after it. Construction runs initView, which fills the list and labels, and
 * then initViewOnClick, which wires the buttons. Tapping a row moves the adapter's selected
 * position. The confirm button then branches on both operationType and that position. It casts the
 * constructor context to RechargeActivity or WithdrawActivity and hands the amount and the chosen
 * row to that activity.
 */
package com.selvalio.im.ui.dialog

import android.app.Dialog
import android.content.Context
import android.content.Intent
import android.os.Message
import android.util.Log
import android.view.Gravity
import android.view.View
import android.view.WindowManager

import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.alipay.sdk.app.PayTask
import com.drake.net.Post
import com.drake.net.utils.scopeNet
import com.selvalio.im.R
import com.selvalio.im.databinding.DialogBankcardBinding
import com.selvalio.im.netkt.apiservice.WalletService
import com.selvalio.im.netkt.bean.WalletBean
import com.selvalio.im.netkt.client.RetrofitClientKt
import com.selvalio.im.ui.activity.wallet.AlipayWithdrawActivity
import com.selvalio.im.ui.activity.wallet.RechargeActivity
import com.selvalio.im.ui.activity.wallet.WithdrawActivity
import com.selvalio.im.ui.adapter.BankcardAdapter2
import com.selvalio.im.ui.adapter.decoration.CommonDividerItemDecoration
import com.selvalio.im.ui.interfaces.OnItemClickListener
import com.selvalio.im.utils.common.AccountUtils
import com.selvalio.im.widget.paydialog.DialogWidget

/**
 * 操作银行卡的弹窗，包含充值和提现
 * 输入金额，选择银行卡，确定充值，关闭
 */
class BankcardDialog @JvmOverloads constructor(context: Context, operationType: Int = 0):
    Dialog(context, R.style.bankcard_dialog) {

    /**
     * Inflated while the properties are set up, so the root view exists before the init block
     * calls setContentView.
     */
    val viewBinding = DialogBankcardBinding.inflate(layoutInflater)
    private val walletService = RetrofitClientKt.instance.create(WalletService::class.java)

    /**
     * 适配器
     */
    val bankcardAdapter2: BankcardAdapter2 = BankcardAdapter2(ArrayList<WalletBean.BankcardInfo>())

    /**
     *  弹窗的影响： 充值，提现
     */
    private var operationType = 0
    /**
     * Holds the constructor context so the click handlers can cast it to the hosting activity.
     */
    private var mContext: Context? = null


    init {
        setContentView(viewBinding.root)
        this@BankcardDialog.mContext = context
        this.setCancelable(false)
        // With the MATCH_PARENT layout below, the dialog window covers the whole screen.
        window?.setGravity(Gravity.CENTER) //显示位置
        window?.setLayout(
            WindowManager.LayoutParams.MATCH_PARENT,
            WindowManager.LayoutParams.MATCH_PARENT
        )

        // Must be assigned before initView, because initView and the click handler both branch on
        // it.
        this.operationType = operationType

        initView()
        initViewOnClick()
    }

    fun initView() {
        val paymentList = ArrayList<WalletBean.BankcardInfo>()
        // This placeholder always occupies position 0, and the click handlers treat position 0 as
        // the Alipay choice.
        paymentList.add(
            WalletBean.BankcardInfo(
                "", "", "", "", "alipayIcon", "支付宝", "", "", "", "", "", "",
                "", "", "", "", "", "", ""
            )
        )
        bankcardAdapter2.mData = paymentList

        when (operationType) {
            0 -> {
                viewBinding.tvOperationName.text = "充值余额"
                viewBinding.tvRecharge.text = "立即支付"
            }

            1 -> {
                viewBinding.tvOperationName.text = "提现金额"
                viewBinding.tvRecharge.text = "立即提现"

                // Withdraw mode requires the context to be a WithdrawActivity. Its cards are
                // appended after the Alipay row, so card k of that list sits at adapter position k
                // + 1.
                bankcardAdapter2.mData.addAll((mContext as WithdrawActivity).bankcardInfoList)
            }
        }

        val layoutManager = LinearLayoutManager(context)
        viewBinding.rvBankcardList.layoutManager = layoutManager
        layoutManager.orientation = RecyclerView.VERTICAL
        viewBinding.rvBankcardList.adapter = bankcardAdapter2

        // 点击切换选中项
        bankcardAdapter2.setOnItemClickListener(object : OnItemClickListener {
            override fun onItemClick(view: View, position: Int) {
                Log.d("LogDebug", "oldPosition: ${bankcardAdapter2.mCurrentSelectPosition}, position: $position")
                // Tapping the row that is already selected does nothing. Otherwise, with row 0
                // selected and row 2 tapped, the selection becomes 2 and rows 0 and 2 are redrawn.
                if (position != bankcardAdapter2.mCurrentSelectPosition) {
                    val oldposition = bankcardAdapter2.mCurrentSelectPosition
                    bankcardAdapter2.mCurrentSelectPosition = position
                    // 刷新新旧两个选中项
                    bankcardAdapter2.notifyItemChanged(oldposition)
                    bankcardAdapter2.notifyItemChanged(position)
                }
            }

            override fun onItemLongClick(view: View, position: Int) {}
        })


        viewBinding.rvBankcardList.addItemDecoration(
            CommonDividerItemDecoration(
                this@BankcardDialog.mContext,
                DividerItemDecoration.VERTICAL
            )
        )
        viewBinding.rvBankcardList.itemAnimator = DefaultItemAnimator()
    }


    /**
     * 点击事件
     */
    fun initViewOnClick() {
        viewBinding.btnClose.setOnClickListener(View.OnClickListener {
            this@BankcardDialog.dismiss()
        })


        viewBinding.tvRecharge.setOnClickListener(View.OnClickListener {
            when (operationType) {
                0 -> { // 充值
                    // In recharge mode only the Alipay row starts a payment, and a tap with any
                    // other row selected has no effect.
                    if (bankcardAdapter2.mCurrentSelectPosition == 0) { // 表示支付宝充值 使用支付宝的快捷支付功能
                        // 支付宝快捷充值签名
                        scopeNet {
                            // The amount is sent as the raw text of tvAmount, and the response
                            // string is passed unchanged to payV2 as the order info.
                            val result = Post<String>("Api/Alipay/QuickAlipay") {
                                param("token", AccountUtils.userToken)
                                param("order_amount", viewBinding.tvAmount.text.toString())
                                param("pay_type", 0)
                            }.await()

                            // 在子线程中调起支付宝支付，结果通过 Handler 回传
                            Thread {
                                // The recharge path requires the context to be a RechargeActivity,
                                // which receives the result through mHandler under SDK_PAY_FLAG.
                                val alipay = PayTask(this@BankcardDialog.mContext as RechargeActivity)
                                val payResult = alipay.payV2(result, true)

                                val msg = Message().apply {
                                    what = RechargeActivity.SDK_PAY_FLAG
                                    obj = payResult
                                }

                                (this@BankcardDialog.mContext as RechargeActivity).mHandler.sendMessage(msg)
                            }.start()
                            // Runs once the signing request has returned and the payment thread
                            // has started, without waiting for the payment outcome.
                            this@BankcardDialog.dismiss()
                        }
                    }
                }

                1 -> { // 提现
                    // A bank-card row opens the activity's pay-password dialog. That dialog
                    // carries the amount and the selected card's bind_card_agr_no and id.
                    if (bankcardAdapter2.mCurrentSelectPosition != 0) {
                        (mContext as WithdrawActivity).mDialogWidget = DialogWidget(
                            mContext as WithdrawActivity,
                            (mContext as WithdrawActivity).getPayPasswordDialog(
                                viewBinding.tvAmount.text.toString(),
                                bindCardAgrNo = bankcardAdapter2.mData[bankcardAdapter2.mCurrentSelectPosition].bind_card_agr_no,
                                bankcardID = bankcardAdapter2.mData[bankcardAdapter2.mCurrentSelectPosition].id
                            )
                        )

                        // The widget is shown only if the activity's field still holds a value
                        // after the assignment above.
                        if ((mContext as WithdrawActivity).mDialogWidget != null) {
                            (mContext as WithdrawActivity).mDialogWidget!!.show()
                        }
                    } else {
                        // 关闭当前的dialog, 打开一个新的界面
                        this@BankcardDialog.dismiss()

                        (mContext as WithdrawActivity).activityResultLauncher.launch(
                            Intent(mContext as WithdrawActivity, AlipayWithdrawActivity::class.java).apply {
                                // The Alipay withdrawal screen receives the amount as a string
                                // extra, and its result returns through the activity's launcher.
                                putExtra("withdrawAmount", viewBinding.tvAmount.text.toString())
                            }
                        )
                    }
                }
            }
        })
    }

    /**
     * Both confirm paths read the amount from this text view, so it must be set before the confirm
     * button is tapped.
     */
    fun setTvAmount(amount: String) {
        viewBinding.tvAmount.text = amount
    }

    /**
     * Together with setCancelable(false), the dialog closes only through the close button or a
     * confirm path that dismisses it.
     */
    override fun onBackPressed() {
        // 屏蔽返回键
    }

}
