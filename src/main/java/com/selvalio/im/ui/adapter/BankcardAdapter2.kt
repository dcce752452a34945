/*
 * Lists payment choices with a check mark on the row at mCurrentSelectPosition: row 0 is always
 * shown as Alipay with a bundled icon, every other row as a bank name with the last four account
 * characters. Taps and long presses are passed with the row's position to the listener given to
 * setOnItemClickListener. Moves, removals and the tracking of the single swiped-open row work on
 * mData in place.
 */
package com.selvalio.im.ui.adapter

import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.selvalio.im.R
import com.selvalio.im.databinding.RvItemBankcard2Binding
import com.selvalio.im.netkt.bean.WalletBean
import com.selvalio.im.ui.adapter.helper.ItemTouchStatus
import com.selvalio.im.ui.interfaces.OnItemClickListener
import com.selvalio.im.utils.common.ScreenUtil
import java.util.Collections

class BankcardAdapter2(data: ArrayList<WalletBean.BankcardInfo>) :
    RecyclerView.Adapter<BankcardAdapter2.ViewHolder>(), ItemTouchStatus {

    var mData = data
    private var mOnItemClickListener: OnItemClickListener? = null

    //当前处于侧滑展开状态的item
    private var mCurrentDeleteItem: RecyclerView.ViewHolder? = null

    //是否已设置支付密码
    var payPasswordStatus = false

    // 当前选中的item位置
    var mCurrentSelectPosition = 0

    inner class ViewHolder(vb: RvItemBankcard2Binding) : RecyclerView.ViewHolder(vb.root) {
        var viewBinding = vb
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val binder = RvItemBankcard2Binding.inflate(LayoutInflater.from(parent.context),parent,false)
        val holder = ViewHolder(binder)

        // Attached once per holder; layoutPosition is read at click time, so the reported position
        // follows the row after moves.
        holder.itemView.setOnClickListener {
            if (mOnItemClickListener != null) {
                mOnItemClickListener!!.onItemClick(it, holder.layoutPosition)
            }
        }
        holder.itemView.setOnLongClickListener {
            if (mOnItemClickListener != null) {
                mOnItemClickListener!!.onItemLongClick(it, holder.layoutPosition)
            }
            // Returning true consumes the long press so no plain click fires after it.
            true
        }

        return holder
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        // Row 0 never shows mData[0]'s fields, yet that entry still counts in getItemCount.
        if (position==0) {
            //支付宝
            Glide.with(holder.itemView).load(R.mipmap.ic_pay_alipay)
                .into(holder.viewBinding.ivBankIcon)
            holder.viewBinding.tvBankName.text = "支付宝"
        } else {
            Glide.with(holder.itemView).load(mData[position].bankimage)
                .into(holder.viewBinding.ivBankIcon)
            val len = mData[position].account.length
            // Keeps the last four characters, so bank X with account 6222000011112222 shows as
            // X（2222）.
            val nowAccount = mData[position].account.subSequence(len - 4, len)
            holder.viewBinding.tvBankName.text = String.format(
                "%s（%s）",
                mData[position].bankname,
                nowAccount
            )
        }

        if (position == mCurrentSelectPosition) {
            holder.viewBinding.ivSelect.visibility = View.VISIBLE
        }else{
            // INVISIBLE keeps the mark's space, so selected and unselected rows line up.
            holder.viewBinding.ivSelect.visibility = View.INVISIBLE
        }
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
        Collections.swap(mData, fromPosition, toPosition)
        notifyItemMoved(fromPosition, toPosition)
        return true
    }

    override fun onItemRemove(position: Int): Boolean {
        mData.removeAt(position)
        notifyItemRemoved(position)
        return true
    }

    /**
     * 保存侧滑删除状态，复原之前已展开的item
     */

    override fun onSaveItemStatus(viewHolder: RecyclerView.ViewHolder) {
        Log.d(
            "LogDebug",
            "viewHolder.itemView.scrollX: ${viewHolder.itemView.scrollX}, " + "mCurrentDeleteItem is null: ${mCurrentDeleteItem == null}"
        )
        // Open means scrollX equals dip2px(60f) exactly; if no row was open, this one is recorded.
        if (mCurrentDeleteItem == null && viewHolder.itemView.scrollX == ScreenUtil.dip2px(60f)) {
            //如果按钮没有复原，且当前选中的itemView删除属性已经打开
            mCurrentDeleteItem = viewHolder
            return
        }
        if (viewHolder.itemView.scrollX == ScreenUtil.dip2px(60f) && viewHolder != mCurrentDeleteItem) {
            //将之前展开的item滚动复原
            for (i in mCurrentDeleteItem!!.itemView.scrollX - 1 downTo 0) {
                Log.d("LogDebug", "i: " + i / 10.0)
                mCurrentDeleteItem!!.itemView.scrollTo(i, 0)
            }
            mCurrentDeleteItem = viewHolder
            return
        }
        // The open row was swiped shut; other combinations leave the state unchanged.
        if (viewHolder.itemView.scrollX == 0 && mCurrentDeleteItem == viewHolder) {
            //原来的ViewHolder复原，清除这个删除item变量值
            mCurrentDeleteItem = null
            return
        }
    }

}
