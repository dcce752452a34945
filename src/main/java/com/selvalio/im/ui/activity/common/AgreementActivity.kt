/*
 * Shows explanatory text passed in by the caller, with a back button that closes the screen. Only
 * agreementType 5 fills in the title and body. Any other type, or a missing one (read as 0),
 * leaves the layout's own text.
 */
package com.selvalio.im.ui.activity.common

import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import com.selvalio.im.databinding.ActivityAgreementBinding

/**
 * 显示调用方传来的说明文字；agreementType 5 为提现说明（withdrawExplanation）
 */
class AgreementActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val viewBinding = ActivityAgreementBinding.inflate(layoutInflater)
        setContentView(viewBinding.root)
        viewBinding.ivBack.setOnClickListener { finish() }
        if (intent.getIntExtra("agreementType", 0) == 5) {
            viewBinding.tvTitle.text = "提现说明"
            // A missing extra gives null, which TextView shows as empty text.
            viewBinding.tvContent.text = intent.getStringExtra("withdrawExplanation")
        }
    }
}
