/*
 * Turns ItemTouchHelper swipes into horizontal scrolling of the item view, between closed (0) and
 * open (px). onSelectedChanged records the scroll offset when a swipe starts, and onChildDraw
 * scrolls to that offset minus the finger's dX. clearView snaps the item fully open or closed and
 * then hands it to the adapter. Threshold and escape velocity are out of reach, so onSwiped is not
 * triggered.
 */
package com.selvalio.im.ui.adapter.helper

import android.graphics.Canvas
import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.RecyclerView

/**
 * 银行卡列表的侧滑：左滑把该项滚开 px 像素露出删除按钮（不会更远），右滑收回；
 * 松手后停在展开或收起的位置，再交给 adapter 保存状态。该项不会被滑出列表。
 */
class BankcardItemTouchCallback(private val adapter: ItemTouchStatus, private val px: Int) :
    ItemTouchHelper.Callback() {

    // 开始侧滑时该项已滚开的距离
    private var startScrollX = 0

    override fun getMovementFlags(recyclerView: RecyclerView, viewHolder: RecyclerView.ViewHolder): Int =
        makeMovementFlags(0, ItemTouchHelper.LEFT or ItemTouchHelper.RIGHT)

    override fun onMove(
        recyclerView: RecyclerView,
        viewHolder: RecyclerView.ViewHolder,
        target: RecyclerView.ViewHolder
    ): Boolean = false

    override fun onSwiped(viewHolder: RecyclerView.ViewHolder, direction: Int) {}

    // 永远达不到滑出的距离和速度
    override fun getSwipeThreshold(viewHolder: RecyclerView.ViewHolder): Float = Float.MAX_VALUE

    override fun getSwipeEscapeVelocity(defaultValue: Float): Float = Float.MAX_VALUE

    override fun onSelectedChanged(viewHolder: RecyclerView.ViewHolder?, actionState: Int) {
        if (viewHolder != null) startScrollX = viewHolder.itemView.scrollX
        super.onSelectedChanged(viewHolder, actionState)
    }

    override fun onChildDraw(
        c: Canvas, recyclerView: RecyclerView, viewHolder: RecyclerView.ViewHolder,
        dX: Float, dY: Float, actionState: Int, isCurrentlyActive: Boolean
    ) {
        // 用 scrollTo 代替平移；松手后的复位动画不处理，由 clearView 决定停在哪里
        if (actionState == ItemTouchHelper.ACTION_STATE_SWIPE && isCurrentlyActive) {
            // Example with px = 200: starting open at 200 and dragging right by dX = 150 gives 50,
            // and starting closed with dX = -300 gives 300, clamped to 200.
            viewHolder.itemView.scrollTo((startScrollX - dX).toInt().coerceIn(0, px), 0)
        }
    }

    override fun clearView(recyclerView: RecyclerView, viewHolder: RecyclerView.ViewHolder) {
        super.clearView(recyclerView, viewHolder)
        val itemView = viewHolder.itemView
        // Snaps at the halfway point: with px = 200, a scrollX of 100 opens and 99 closes.
        itemView.scrollTo(if (itemView.scrollX * 2 >= px) px else 0, 0)
        adapter.onSaveItemStatus(viewHolder)
    }
}
