/*
 * Main screen. It inflates activity_main and places MainMeFragment in main_container.
 */
package com.selvalio.im.ui.activity;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;
import androidx.lifecycle.ViewModelProvider;

import com.selvalio.im.R;
import com.selvalio.im.ui.fragment.MainMeFragment;
import com.selvalio.im.viewmodel.AppViewModel;

/**
 * 主界面，目前只有"我的"一页
 */
public class MainActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        // AppViewModel 属于 Activity，创建即开始版本检查，MainMeFragment 共用它
        new ViewModelProvider(this).get(AppViewModel.class);
        // The fragment is added only on a fresh start. After recreation the FragmentManager
        // restores the existing fragment, and adding it again would stack a second copy.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.main_container, new MainMeFragment())
                    .commit();
        }
    }
}
