/*
 * Draws a 1px light grey line after each list item. getItemOffsets reserves one pixel below the
 * item (vertical) or to its right (otherwise), and onDraw paints that reserved strip for every
 * attached child, so the line sits in the gap instead of over item content.
 */
package com.selvalio.im.ui.adapter.decoration

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.RecyclerView

/**
 * 列表项之间 1px 的分割线，orientation 为 RecyclerView.VERTICAL 时画在每项下方，否则画在右侧
 */
class CommonDividerItemDecoration(context: Context?, private val orientation: Int) :
    RecyclerView.ItemDecoration() {

    private val paint = Paint().apply { color = 0xFFE5E5E5.toInt() }

    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        // The pixel is reserved for every position, the last one included, so a line also follows
        // the final item.
        if (orientation == RecyclerView.VERTICAL) outRect.set(0, 0, 0, 1) else outRect.set(0, 0, 1, 0)
    }

    override fun onDraw(c: Canvas, parent: RecyclerView, state: RecyclerView.State) {
        for (i in 0 until parent.childCount) {
            val v = parent.getChildAt(i)
            if (orientation == RecyclerView.VERTICAL) {
                c.drawRect(v.left.toFloat(), v.bottom.toFloat(), v.right.toFloat(), v.bottom + 1f, paint)
            } else {
                c.drawRect(v.right.toFloat(), v.top.toFloat(), v.right + 1f, v.bottom.toFloat(), paint)
            }
        }
    }
}
