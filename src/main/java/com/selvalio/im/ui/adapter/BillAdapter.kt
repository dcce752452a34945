/*
 * Shows wallet bills, one row per Bill with its add_time, amount and desc set as text; mData is
 * the caller's list itself, not a copy.
 */
package com.selvalio.im.ui.adapter

import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.selvalio.im.databinding.RvItemBillBinding
import com.selvalio.im.netkt.bean.WalletBean
import com.selvalio.im.ui.activity.wallet.BillActivity

class BillAdapter(data: ArrayList<WalletBean.Bill>) :
    RecyclerView.Adapter<BillAdapter.ViewHolder>() {

    var mData: ArrayList<WalletBean.Bill> = data

    inner class ViewHolder(vb: RvItemBillBinding) : RecyclerView.ViewHolder(vb.root) {
        var viewBinding = vb
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        // Uses the activity's layoutInflater, so the RecyclerView must sit in a BillActivity or
        // this cast throws ClassCastException.
        val binder = RvItemBillBinding.inflate((parent.context as BillActivity).layoutInflater,parent,false)
        return ViewHolder(binder)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        holder.viewBinding.tvTime.text = mData[position].add_time
        holder.viewBinding.tvAmount.text = mData[position].amount
        holder.viewBinding.tvTypeName.text = mData[position].desc
    }

    override fun getItemCount(): Int {
        return mData.size
    }


}
