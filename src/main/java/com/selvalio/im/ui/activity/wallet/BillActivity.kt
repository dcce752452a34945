/*
 * Shows the signed-in user's account bill history as a vertical list under a white status bar.
 * onCreate sets up the layout and bar styling, then runs the init steps in order, ending with an
 * asynchronous POST that fetches the bills. The response is parsed into bills that replace the
 * adapter's data, and request failures are shown as toasts.
 */
package com.selvalio.im.ui.activity.wallet

import android.graphics.Color
import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.drake.net.Post
import com.drake.net.error.ResponseException
import com.drake.net.utils.scopeNetLife
import com.selvalio.im.databinding.ActivityBillBinding
import com.selvalio.im.netkt.apiservice.WalletService
import com.selvalio.im.netkt.bean.WalletBean
import com.selvalio.im.netkt.client.RetrofitClientKt
import com.selvalio.im.ui.adapter.BillAdapter
import com.selvalio.im.ui.adapter.decoration.CommonDividerItemDecoration
import com.selvalio.im.utils.common.AccountUtils
import com.selvalio.im.utils.common.BarUtils
import com.selvalio.im.utils.common.GlobalUtils
import com.selvalio.im.utils.common.RomUtils
import com.selvalio.im.utils.common.ToastUtils

class BillActivity : AppCompatActivity() {

    private lateinit var viewBinding: ActivityBillBinding
    private lateinit var walletService: WalletService

    /**
     * Created with an empty list so the RecyclerView can be given its adapter before any data
     * arrives; initBillData later swaps in the fetched list.
     */
    private val billAdapter = BillAdapter(ArrayList())

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        viewBinding = ActivityBillBinding.inflate(layoutInflater)
        setContentView(viewBinding.root)
        BarUtils.setStatusBarColor(this, Color.parseColor("#ffffff"), 0)
        // Dark status bar icons are requested only on MIUI 6+ or Flyme 4+, so the icons stay
        // visible on the white bar there; other ROMs keep their default icon style.
        if (RomUtils.isMiUIV6OrAbove()) {
            BarUtils.setMiuiStatusBarDarkMode(this, true)
        } else if (RomUtils.isFlymeV4OrAbove()) {
            BarUtils.setMeizuStatusBarDarkIcon(this, true)
        }
        initData()
        initView()
        initViewOnClick()
        // Runs last because it needs the adapter to be attached already; the request finishes
        // asynchronously after onCreate returns.
        initBillData()
    }

    private fun initData() {
        walletService = RetrofitClientKt.instance.create(WalletService::class.java)
    }

    private fun initView() {
        viewBinding.rvBill.layoutManager = LinearLayoutManager(this).apply {
            orientation = RecyclerView.VERTICAL
        }
        viewBinding.rvBill.adapter = billAdapter
        viewBinding.rvBill.addItemDecoration(CommonDividerItemDecoration(this, RecyclerView.VERTICAL))
        viewBinding.rvBill.itemAnimator = DefaultItemAnimator()
    }

    private fun initViewOnClick() {
        viewBinding.ivBack.setOnClickListener {
            finish()
        }
    }

    private fun initBillData() {
        // The request coroutine is bound to this activity's lifecycle.
        scopeNetLife {
            val res = Post<String>("Api/UserApi/getAccountDetails") {
                param("token", AccountUtils.getUserToken())
            }.await()
            val billList = GlobalUtils.parseJsonList<WalletBean.Bill>(res)
            // A null parse result empties the list instead of keeping earlier rows.
            if (billList != null) {
                billAdapter.mData = billList as ArrayList<WalletBean.Bill>
            } else {
                billAdapter.mData.clear()
            }
            billAdapter.notifyDataSetChanged()
        }.catch {
            // ResponseException carries a message in msg; any other failure shows the exception's
            // own message.
            if (it is ResponseException)
                ToastUtils.showToast(it.msg)
            else ToastUtils.showToast("${it.message}")
        }
    }


}
