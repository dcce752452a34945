/*
 * Sets up the app when it starts. onCreate stores the Application in a static field, initializes
 * account storage, and gives the Net library its host and Gson converter. It then registers
 * activity lifecycle tracking and connects to RongIM if a saved user id is not empty. getBaseUrl
 * is public and static, so other code can use the same host.
 */
package com.selvalio.im;

import android.app.Application;

import com.drake.net.NetConfig;
import com.selvalio.im.net.UrlUtils;
import com.selvalio.im.netkt.convert.GsonConvert;
import com.selvalio.im.utils.common.AccountUtils;
import com.selvalio.im.utils.common.ActivityUtils;

import io.rong.imkit.RongIM;

public class App extends Application {
    private static App instance;

    public static App getInstance() {
        return instance;
    }

    /**
     * 接口地址：系统属性 api.host（如本机的测试服务）优先，否则 UrlUtils.APIHTTP；以 "/" 结尾
     */
    public static String getBaseUrl() {
        String host = System.getProperty("api.host", UrlUtils.APIHTTP);
        return host.endsWith("/") ? host : host + "/";
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // getInstance returns null until this assignment runs, because the static field has no
        // other initializer.
        instance = this;
        AccountUtils.init(this);
        NetConfig.INSTANCE.setHost(getBaseUrl());
        NetConfig.INSTANCE.setConverter(new GsonConvert());
        registerActivityLifecycleCallbacks(ActivityUtils.INSTANCE);
        // 已登录（登录时保存了账号）则连接 IM
        if (!AccountUtils.getUserId().isEmpty()) {
            RongIM.connect(AccountUtils.getUserId());
        }
    }
}
