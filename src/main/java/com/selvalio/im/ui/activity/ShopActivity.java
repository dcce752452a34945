/*
 * A bare screen whose onCreate only sets the title 商城. It has no content view.
 */
package com.selvalio.im.ui.activity;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

/**
 * 商城：本部分只有标题
 */
public class ShopActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle("商城");
    }
}
