/*
 * Creates the loading dialog before BaseActivity.onCreate runs, so the field is already set inside
 * loadViewLayout as well as processLogic.
 */
package com.selvalio.im.ui.base;

import android.os.Bundle;

import com.selvalio.im.ui.dialog.DialogLoading;

/**
 * BaseActivity 加一个加载框
 */
public abstract class Base2Activity extends BaseActivity {
    protected DialogLoading progressDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // 在 processLogic() 之前创建，回调里可直接 dismiss
        progressDialog = new DialogLoading(this, 7);
        super.onCreate(savedInstanceState);
    }
}
