/*
 * Shows bank cards as rows with the bank's icon, name and an account number that hides all but its
 * last four characters, and a tap on ivDelete that opens a payment-password dialog on the hosting
 * BankcardActivity. Through ItemTouchStatus it also reorders and removes entries of mData in
 * place, and tracks the one row that is swiped open so that opening another scrolls the earlier
 * one shut. The owner must set payPasswordStatus; while it is false, ivDelete only shows a toast.
 */
package com.selvalio.im.ui.adapter

import android.util.Log
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.selvalio.im.databinding.RvItemBankcardBinding
import com.selvalio.im.netkt.bean.WalletBean
import com.selvalio.im.ui.activity.wallet.BankcardActivity
import com.selvalio.im.ui.adapter.helper.ItemTouchStatus
import com.selvalio.im.ui.interfaces.OnItemClickListener
import com.selvalio.im.utils.common.ScreenUtil
import com.selvalio.im.utils.common.ToastUtils
import com.selvalio.im.widget.paydialog.DialogWidget
import java.util.Collections

/**
 * mData is the caller's own list, not a copy, so moves and removals here change that list too.
 */
class BankcardAdapter(data: ArrayList<WalletBean.BankcardInfo>) :
    RecyclerView.Adapter<BankcardAdapter.ViewHolder>(), ItemTouchStatus {

    var mData = data
    private var mOnItemClickListener: OnItemClickListener? = null
    //当前处于侧滑展开状态的item
    private var mCurrentDeleteItem: RecyclerView.ViewHolder? = null
    //是否已设置支付密码
    var payPasswordStatus = false

    inner class ViewHolder(vb: RvItemBankcardBinding) : RecyclerView.ViewHolder(vb.root) {
        var viewBinding = vb
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {

        val binder = RvItemBankcardBinding.inflate(LayoutInflater.from(parent.context),parent,false)
        return ViewHolder(binder)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        Glide.with(holder.itemView).load(mData[position].bankimage).into(holder.viewBinding.ivBankIcon)
        holder.viewBinding.tvBankName.text = mData[position].bankname
        when (mData[position].account.length) {
            // A 15-character account keeps its last 4 characters (11 masked).
            15 -> holder.viewBinding.tvBankcardNum.text = mData[position].account.replaceRange(0,11,"***********")
            // The first 15 characters are replaced, so 6222000011112222333 shows as fifteen stars
            // followed by 2333.
            19 -> holder.viewBinding.tvBankcardNum.text = mData[position].account.replaceRange(0,15,"***************")
            // Any other length is masked the same way, so a recycled row never keeps another card's number.
            else -> holder.viewBinding.tvBankcardNum.text = mData[position].account.takeLast(4).padStart(mData[position].account.length, '*')
        }



        holder.viewBinding.ivDelete.setOnClickListener { //删除
            //检验支付密码
            if (!payPasswordStatus) {
                ToastUtils.showToast("请先设置支付密码!")
                return@setOnClickListener
            }
            (holder.itemView.context as BankcardActivity).mDialogWidget = DialogWidget(holder.itemView.context as BankcardActivity, (holder.itemView.context as BankcardActivity).getPayPasswordDialog(mData[holder.bindingAdapterPosition].id))
            if ((holder.itemView.context as BankcardActivity).mDialogWidget != null) {
                (holder.itemView.context as BankcardActivity).mDialogWidget!!.show()
            }
        }
    }

    // Every row goes back to the pool on a reload: it is closed there and no longer the open row.
    override fun onViewRecycled(holder: ViewHolder) {
        holder.itemView.scrollTo(0, 0)
        if (holder == mCurrentDeleteItem) mCurrentDeleteItem = null
    }

    override fun getItemCount(): Int {
        return mData.size
    }

    fun setOnItemClickListener(onItemClickListener: OnItemClickListener) {
        this.mOnItemClickListener = onItemClickListener
    }

    /**
     * 当Item移动时的回调
     */
    override fun onItemMove(fromPosition: Int, toPosition: Int): Boolean {
        // Swap and notify together keep the list and the on-screen order the same; returning true
        // accepts the move.
        Collections.swap(mData, fromPosition, toPosition)
        notifyItemMoved(fromPosition, toPosition)
        return true
    }

    override fun onItemRemove(position: Int): Boolean {
        // The entry is removed before notifying so getItemCount already has the new size; removeAt
        // throws on an out-of-range position.
        mData.removeAt(position)
        notifyItemRemoved(position)
        return true
    }

    /**
     * 保存侧滑删除状态，复原之前已展开的item
     */

    override fun onSaveItemStatus(viewHolder: RecyclerView.ViewHolder) {
        Log.d("LogDebug", "viewHolder.itemView.scrollX: ${viewHolder.itemView.scrollX}, " + "mCurrentDeleteItem is null: ${mCurrentDeleteItem == null}")
        // A row counts as open only when scrollX equals dip2px(60f) exactly; partial offsets
        // change nothing. If no row was open yet, this one is recorded.
        if (mCurrentDeleteItem == null && viewHolder.itemView.scrollX == ScreenUtil.dip2px(60f)) {
            //如果按钮没有复原，且当前选中的itemView删除属性已经打开
            mCurrentDeleteItem = viewHolder
            return
        }
        // mCurrentDeleteItem cannot be null here because that case returned above. The old row is
        // stepped back one pixel at a time to 0 within this call, then the new row is recorded.
        if (viewHolder.itemView.scrollX == ScreenUtil.dip2px(60f) && viewHolder != mCurrentDeleteItem) {
            //将之前展开的item滚动复原
            for (i in mCurrentDeleteItem!!.itemView.scrollX - 1 downTo 0) {
                Log.d("LogDebug", "i: " + i / 10.0)
                mCurrentDeleteItem!!.itemView.scrollTo(i, 0)
            }
            mCurrentDeleteItem = viewHolder
            return
        }
        // The open row itself was swiped shut, so none is open now; other cases leave the state as
        // is.
        if (viewHolder.itemView.scrollX == 0 && mCurrentDeleteItem == viewHolder) {
            //原来的ViewHolder复原，清除这个删除item变量值
            mCurrentDeleteItem = null
            return
        }
    }

}
