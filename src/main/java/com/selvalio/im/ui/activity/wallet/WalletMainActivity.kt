/*
 * Wallet home screen. onCreate loads the balance once, and the screen shows it to two decimal
 * places. Buttons open the recharge, withdraw, bank card and bill screens. Recharge and withdraw
 * share one result launcher, which adjusts the local balance by the returned difAmount, so the
 * figure changes without asking the server again. The fetched WalletBalance is kept for its
 * withdrawal limit and texts, which are passed on to the withdraw screen.
 */
package com.selvalio.im.ui.activity.wallet

import android.content.Intent
import android.os.Bundle
import androidx.activity.result.contract.ActivityResultContracts
import androidx.appcompat.app.AppCompatActivity
import com.selvalio.im.databinding.ActivityWalletMainBinding
import com.selvalio.im.model.ResultLapu
import com.selvalio.im.netkt.apiservice.WalletService
import com.selvalio.im.netkt.bean.WalletBean
import com.selvalio.im.netkt.client.RetrofitClientKt
import com.selvalio.im.utils.common.AccountUtils
import com.selvalio.im.utils.common.ToastUtils
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * 钱包：显示余额，进入充值、提现、银行卡、账单
 */
class WalletMainActivity : AppCompatActivity() {
    private lateinit var viewBinding: ActivityWalletMainBinding
    /**
     * Stays null until the balance request succeeds. Until then the withdraw button does nothing.
     */
    private var walletBalance: WalletBean.WalletBalance? = null
    /**
     * Local copy of the balance as a Double, starting at 0.0. The server's user_balance sets it,
     * and returned differences change it.
     */
    private var balance = 0.00

    // 充值、提现成功后带回 difAmount（如 "-12.5"、"30"），显示的余额随之增减
    private val activityResultLauncher = registerForActivityResult(ActivityResultContracts.StartActivityForResult()) {
        // A missing or non-numeric extra becomes null and is ignored, as is any result other than
        // RESULT_OK. For example, a balance of 100.00 with "-12.5" shows 87.50, while "abc" leaves
        // it unchanged.
        val difAmount = it.data?.getStringExtra("difAmount")?.toDoubleOrNull()
        if (it.resultCode == RESULT_OK && difAmount != null) {
            balance += difAmount
            showBalance()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        viewBinding = ActivityWalletMainBinding.inflate(layoutInflater)
        setContentView(viewBinding.root)
        // Click handlers are set before the request starts, so taps can happen while the balance
        // is loading. Withdraw is guarded by the null check on walletBalance.
        initViewOnClick()
        initBalance()
    }

    private fun initViewOnClick() {
        viewBinding.ivBack.setOnClickListener { finish() }
        viewBinding.btnRecharge.setOnClickListener {
            activityResultLauncher.launch(Intent(this, RechargeActivity::class.java))
        }
        viewBinding.btnWithdraw.setOnClickListener {
            // 余额未取到时不进入提现
            val wallet = walletBalance ?: return@setOnClickListener
            // Passes the local balance as a Double extra, plus the three texts from the server.
            activityResultLauncher.launch(Intent(this, WithdrawActivity::class.java)
                .putExtra("amount", balance)
                .putExtra("withdrawLower", wallet.withdraw_lower)
                .putExtra("withdrawExplanation", wallet.withdraw_explanation)
                .putExtra("withdrawDescribe", wallet.withdraw_describe))
        }
        // Started without asking for a result, so nothing here changes when these screens close.
        viewBinding.btnBankcard.setOnClickListener { startActivity(Intent(this, BankcardActivity::class.java)) }
        viewBinding.btnBill.setOnClickListener { startActivity(Intent(this, BillActivity::class.java)) }
    }

    private fun initBalance() {
        // The shared Retrofit instance posts callbacks to the main looper, so the handlers below
        // can update views directly.
        val walletService = RetrofitClientKt.instance.create(WalletService::class.java)
        walletService.walletBalance(mapOf("token" to AccountUtils.getUserToken()))
            .enqueue(object : Callback<ResultLapu<WalletBean.WalletBalance>> {
                override fun onResponse(
                    call: Call<ResultLapu<WalletBean.WalletBalance>>,
                    response: Response<ResultLapu<WalletBean.WalletBalance>>
                ) {
                    val result = response.body()
                    if (result?.isSuccess == true) {
                        walletBalance = result.data
                        // For example, a user_balance of "56.7" is parsed to 56.7 and shown as
                        // 56.70.
                        balance = result.data.user_balance.toDouble()
                        showBalance()
                    } else {
                        // A null body or failed status shows the server's info or the fallback
                        // text. The balance stays at 0.00 and withdraw stays unavailable.
                        ToastUtils.showToast(result?.info ?: "请求错误")
                    }
                }

                override fun onFailure(call: Call<ResultLapu<WalletBean.WalletBalance>>, t: Throwable) {
                    ToastUtils.showToast("请求错误")
                }
            })
    }

    private fun showBalance() {
        // %.2f rounds to two places in the default locale, so 87.499 is shown as 87.50.
        viewBinding.tvBalance.text = String.format("%.2f", balance)
    }
}
