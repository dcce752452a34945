/*
 * Shows the user's bank cards in a swipeable list and lets them add or unbind a card. onCreate
 * builds the Retrofit wallet service and asks whether a pay password is set, attaches the adapter
 * and a swipe helper to the RecyclerView, wires the buttons, then loads the cards with a Net POST.
 * The adapter is the shared state: both the card list and payPasswordStatus are written onto it.
 * The list reloads when BindBankcardActivity returns RESULT_OK and after a successful unbind.
 */
package com.selvalio.im.ui.activity.wallet

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.util.Log
import android.view.View
import androidx.activity.result.contract.ActivityResultContracts
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.LinearLayoutManager
import com.drake.net.Post
import com.drake.net.error.ResponseException
import com.drake.net.utils.scopeNetLife
import com.selvalio.im.databinding.ActivityBankcardBinding
import com.selvalio.im.model.ResultLapu
import com.selvalio.im.netkt.apiservice.WalletService
import com.selvalio.im.netkt.bean.CommonBean
import com.selvalio.im.netkt.bean.WalletBean
import com.selvalio.im.netkt.client.RetrofitClientKt
import com.selvalio.im.ui.adapter.BankcardAdapter
import com.selvalio.im.ui.adapter.decoration.TransparentDividerItemDecoration
import com.selvalio.im.ui.adapter.helper.BankcardItemTouchCallback
import com.selvalio.im.utils.common.AccountUtils
import com.selvalio.im.utils.common.GlobalUtils
import com.selvalio.im.utils.common.ScreenUtil
import com.selvalio.im.utils.common.ToastUtils
import com.selvalio.im.widget.paydialog.DialogWidget
import com.selvalio.im.widget.paydialog.PayPasswordView
import com.selvalio.im.widget.paydialog.UnbindBankcardPayPasswordDialog
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class BankcardActivity : AppCompatActivity() {
    private lateinit var viewBinding: ActivityBankcardBinding
    /**
     * The adapter exists from construction with an empty list, so either network callback can
     * write into it whether or not initView has attached it yet.
     */
    private val bankcardAdapter = BankcardAdapter(ArrayList())
    private lateinit var walletService: WalletService
    /**
     * As a property initializer this registration happens during construction, before the activity
     * is started, as the result API requires. Only RESULT_OK reloads the list; a cancelled add
     * leaves it unchanged.
     */
    private val activityResultLauncher = registerForActivityResult(ActivityResultContracts.StartActivityForResult()) {
        if (it.resultCode == Activity.RESULT_OK) {
            Log.d("LogDebug", "刷新银行卡列表")
            initBankcardData()
        }
    }

    var mDialogWidget: DialogWidget? = null

    companion object {
        private const val TAG = "BankcardActivity"
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        viewBinding = ActivityBankcardBinding.inflate(layoutInflater)
        setContentView(viewBinding.root)

        initData()
        initView()
        initViewOnClick()
        // This load and the pay-password request in initData run concurrently; neither waits for
        // the other, so they can finish in either order.
        initBankcardData()
    }

    fun initData() {
        walletService = RetrofitClientKt.getInstance().create(WalletService::class.java)

        val params = HashMap<String, Any>()
        params["token"] = AccountUtils.getUserToken()
        // enqueue returns at once, and Retrofit on Android delivers the callback on the main
        // thread, so the adapter can be touched directly there.
        walletService.getPayPwdStatus(params).enqueue(object : Callback<ResultLapu<CommonBean.NullBean>> {
            override fun onResponse(
                call: Call<ResultLapu<CommonBean.NullBean>>,
                response: Response<ResultLapu<CommonBean.NullBean>>
            ) {
                val lapuResult = response.body()
                Log.d(
                    "LogDebug",
                    lapuResult.toString()
                )

                // Only a successful body enables the pay-password state on the adapter; a failed
                // response, or a null body as on an HTTP error status, leaves it as it was.
                if (lapuResult?.isSuccess == true) {
                    bankcardAdapter.payPasswordStatus = true
                }
            }

            // A network failure is only logged, so payPasswordStatus keeps its default.
            override fun onFailure(call: Call<ResultLapu<CommonBean.NullBean>>, t: Throwable) {
                Log.e(
                    "LogErr",
                    t.toString()
                )
            }
        })
    }

    fun initView() {
        val linearLayoutManager = LinearLayoutManager(this)
        viewBinding.rvBankcardList.layoutManager = linearLayoutManager
        linearLayoutManager.orientation = LinearLayoutManager.VERTICAL
        viewBinding.rvBankcardList.adapter = bankcardAdapter
        viewBinding.rvBankcardList.addItemDecoration(TransparentDividerItemDecoration(50))
        viewBinding.rvBankcardList.itemAnimator = DefaultItemAnimator()

        // The swipe callback gets the adapter and a 60 dp distance converted to pixels for the
        // current screen density.
        val itemTouchHelperCallback = BankcardItemTouchCallback(bankcardAdapter, ScreenUtil.dip2px(60f))
        val itemTouchHelper = ItemTouchHelper(itemTouchHelperCallback)
        itemTouchHelper.attachToRecyclerView(viewBinding.rvBankcardList)
    }

    private fun initViewOnClick() {
        viewBinding.ivBack.setOnClickListener {
            finish()
        }

        viewBinding.btnAddBankcard.setOnClickListener {
            val intent = Intent(this, BindBankcardActivity::class.java)
            activityResultLauncher.launch(intent)
        }
    }

    fun initBankcardData() {
        // scopeNetLife ties the coroutine to this activity's lifecycle, so the request is
        // cancelled if the activity is destroyed first.
        scopeNetLife {
            val data = Post<String>("Api/UserApi/getUserAccount") {
                param("token", AccountUtils.getUserToken())
                param("type", 2)
            }.await()

            // The body arrives as a raw string and is parsed into cards. For example, "[]" gives
            // an empty list and no rows are shown. A null body or a null parse result clears the
            // current list instead.
            val walletBankcardList: List<WalletBean.BankcardInfo>? =
                data?.let { GlobalUtils.parseJsonList<WalletBean.BankcardInfo>(it) }
            if (walletBankcardList != null) {
                bankcardAdapter.mData = walletBankcardList as ArrayList<WalletBean.BankcardInfo>
            } else {
                bankcardAdapter.mData.clear()
            }
            bankcardAdapter.notifyDataSetChanged()
        }.catch {
            Log.e(TAG, it.message.toString())
            if (it is ResponseException) {
                ToastUtils.showToast(it.msg)
            }
        }
    }

    /**
     * Wraps an unbind dialog for this card in a PayPasswordView and returns only its view, so the
     * caller decides where to show it.
     */
    fun getPayPasswordDialog(bankcardID: String): View {
        val dialog = UnbindBankcardPayPasswordDialog(this, bankcardID)
        val payPasswordView = PayPasswordView.getInstance(this, dialog)
        return payPasswordView.view
    }

    /**
     * 解綁銀行卡
     * @param inputPassword String
     * @param bankcardID String 賬戶ID
     */
    fun unbindBankcard(inputPassword: String, bankcardID: String) {
        // await suspends until the server answers. The success toast and the reload run only if no
        // exception was thrown.
        scopeNetLife {
            Post<CommonBean.NullBean>("Api/UserApi/delAccount") {
                param("token", AccountUtils.getUserToken())
                param("id", bankcardID)
                param("pay_pwd", inputPassword)
            }.await()

            ToastUtils.showToast("解绑成功")
            initBankcardData()
        }.catch {
            // The server's own message is shown when there is one; otherwise the exception's
            // message text is shown.
            val exception = it as? ResponseException
            if (exception != null) {
                ToastUtils.showToast(exception.msg)
            } else {
                ToastUtils.showToast(it.message.toString())
            }
        }
    }
}
