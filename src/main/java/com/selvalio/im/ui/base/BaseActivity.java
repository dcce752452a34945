/*
 * Activity template: the platform onCreate runs first, then the two subclass hooks in fixed order,
 * so processLogic can use views set up by loadViewLayout.
 */
package com.selvalio.im.ui.base;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

/**
 * 先 loadViewLayout() 设置布局，再 processLogic() 处理逻辑
 */
public abstract class BaseActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        loadViewLayout();
        processLogic();
    }

    protected abstract void loadViewLayout();

    protected abstract void processLogic();
}
