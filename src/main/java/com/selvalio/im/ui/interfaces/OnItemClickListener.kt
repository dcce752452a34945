/*
 * Callbacks that carry the touched view and its adapter position.
 */
package com.selvalio.im.ui.interfaces

import android.view.View

/**
 * 列表项的点击、长按回调
 */
interface OnItemClickListener {
    fun onItemClick(view: View, position: Int)

    fun onItemLongClick(view: View, position: Int)
}
