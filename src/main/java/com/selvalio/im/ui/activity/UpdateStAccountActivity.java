/*
 * A bare screen: onCreate sets the title 设置账号 and no content view or input.
 */
package com.selvalio.im.ui.activity;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

/**
 * 设置账号：本部分只有标题
 */
public class UpdateStAccountActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle("设置账号");
    }
}
