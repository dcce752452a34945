/*
 * A bare screen that sets the title 我的账号 and nothing else. There is no layout or other logic.
 */
package com.selvalio.im.ui.activity;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

/**
 * 我的账号：本部分只有标题
 */
public class MyAccountActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle("我的账号");
    }
}
