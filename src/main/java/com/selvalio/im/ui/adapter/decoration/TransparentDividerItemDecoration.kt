/*
 * Puts space pixels of empty gap above each item whose adapter position is above 0, so gaps appear
 * between items and not before the first; nothing is drawn.
 */
package com.selvalio.im.ui.adapter.decoration

import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.RecyclerView

/**
 * 列表项之间留出 space 像素的空白
 */
class TransparentDividerItemDecoration(private val space: Int) : RecyclerView.ItemDecoration() {

    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        if (parent.getChildAdapterPosition(view) > 0) outRect.top = space
    }
}
