/*
 * Lets a touch callback report drag moves, removals and finished swipes back to the adapter that
 * holds the list data.
 */
package com.selvalio.im.ui.adapter.helper

import androidx.recyclerview.widget.RecyclerView

/**
 * 列表项拖动、删除、侧滑状态的回调，由适配器实现
 */
interface ItemTouchStatus {
    fun onItemMove(fromPosition: Int, toPosition: Int): Boolean

    fun onItemRemove(position: Int): Boolean

    /**
     * 侧滑结束后保存该项的展开状态
     */
    fun onSaveItemStatus(viewHolder: RecyclerView.ViewHolder)
}
