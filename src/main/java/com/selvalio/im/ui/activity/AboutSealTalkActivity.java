/*
 * A bare screen: onCreate sets the title 关于 but no content view, so only the title bar has
 * content.
 */
package com.selvalio.im.ui.activity;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

/**
 * 关于：本部分只有标题
 */
public class AboutSealTalkActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle("关于");
    }
}
