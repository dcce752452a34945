/*
 * A bare screen: onCreate sets only the title 账号设置. No layout is inflated, so the screen has no
 * other content.
 */
package com.selvalio.im.ui.activity;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

/**
 * 账号设置：本部分只有标题
 */
public class AccountSettingActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle("账号设置");
    }
}
