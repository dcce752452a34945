/*
 * Displays a loading spinner that the user cannot cancel. Its animation is the SpinKit style
 * chosen by index, first in the constructor and optionally again through setStyle.
 */
package com.selvalio.im.ui.dialog

import android.app.Dialog
import android.content.Context
import android.view.Gravity
import android.view.WindowManager
import com.github.ybq.android.spinkit.SpriteFactory
import com.github.ybq.android.spinkit.Style
import com.selvalio.im.R
import com.selvalio.im.databinding.DialogLoadingBinding

/**
 * 自定义的动画加载窗口
 */
class DialogLoading @JvmOverloads constructor(context: Context, styleIndex: Int = 0) :
    Dialog(context, R.style.loading_dialog) {
        private val viewBinding = DialogLoadingBinding.inflate(layoutInflater)

    /**
     * styleIndex is an index into Style.values(): the default 0 picks the first style, and an
     * out-of-range value throws.
     */
    init {
        setContentView(viewBinding.root)
        setCancelable(false)  // 不可取消
        window?.setGravity(Gravity.CENTER) //显示位置
        // The dialog spans the full screen width, and its height wraps the spinner.
        window?.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT)

        // set style
        val speedRotateDrawable = SpriteFactory.create(Style.values()[styleIndex])
        viewBinding.spinKit.setIndeterminateDrawable(speedRotateDrawable)
    }

    /**
     * Uses the same indexing rule as the constructor and swaps the drawable in place. It returns
     * the dialog so calls can chain, as in DialogLoading(ctx).setStyle(3).show().
     */
    fun setStyle(styleId: Int): DialogLoading {
        val speedRotateDrawable = SpriteFactory.create(Style.values()[styleId])
        viewBinding.spinKit.setIndeterminateDrawable(speedRotateDrawable)
        return this@DialogLoading
    }

    /**
     * With setCancelable(false), the spinner stays until code calls dismiss.
     */
    override fun onBackPressed() {
        // 屏蔽返回键
    }
}
