/*
 * Robolectric tests for the loading dialog and QR code results. The dialog test shows a
 * DialogLoading with style 3 and then 5. It checks the spinner's colour against SpinKit's GREEN
 * and BLUE sprites and that back does not close the dialog. The QR test checks that only the
 * accessor matching the type returns the payload, and that OTHER returns neither.
 */
package com.selvalio.im

import android.app.Activity
import android.graphics.drawable.GradientDrawable
import android.widget.ProgressBar
import com.github.ybq.android.spinkit.SpriteFactory
import com.github.ybq.android.spinkit.Style
import com.selvalio.im.model.qrcode.QRCodeResult
import com.selvalio.im.model.qrcode.QRCodeType
import com.selvalio.im.model.qrcode.QRGroupInfo
import com.selvalio.im.model.qrcode.QRUserInfo
import com.selvalio.im.ui.dialog.DialogLoading
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class CommonTest {
    /**
     * Compares by fill colour because the drawable instances differ; the cast expects both to be
     * GradientDrawables.
     */
    private fun color(d: Any) = (d as GradientDrawable).color!!.defaultColor

    @Test
    fun dialogLoadingShowsStyleAndIgnoresBack() {
        val d = DialogLoading(Robolectric.buildActivity(Activity::class.java).setup().get(), 3)
        d.show()
        val spin = d.findViewById<ProgressBar>(R.id.spin_kit)!!
        assertEquals(color(SpriteFactory.create(Style.GREEN)), color(spin.indeterminateDrawable))
        d.setStyle(5)
        assertEquals(color(SpriteFactory.create(Style.BLUE)), color(spin.indeterminateDrawable))
        // The dialog must still be showing after back.
        d.onBackPressed()
        assertTrue(d.isShowing)
    }

    @Test
    fun qrCodeResultByType() {
        val g = QRGroupInfo()
        val u = QRUserInfo()
        QRCodeResult(QRCodeType.GROUP_INFO, g).let { assertSame(g, it.groupInfoResult); assertNull(it.userInfoResult) }
        QRCodeResult(QRCodeType.USER_INFO, u).let { assertSame(u, it.userInfoResult); assertNull(it.groupInfoResult) }
        QRCodeResult(QRCodeType.OTHER, "text").let { assertNull(it.groupInfoResult); assertNull(it.userInfoResult) }
    }
}
