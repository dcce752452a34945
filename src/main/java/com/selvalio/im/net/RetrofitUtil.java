/*
 * Turns a parameter map into a JSON request body: a new Gson instance serializes the map, and the
 * text is wrapped in an OkHttp body typed as UTF-8 JSON.
 */
package com.selvalio.im.net;

import com.google.gson.Gson;

import java.util.HashMap;

import okhttp3.MediaType;
import okhttp3.RequestBody;

public class RetrofitUtil {
    private static final MediaType MEDIA_TYPE_JSON = MediaType.parse("application/json;charset=UTF-8");
    /**
     * A null map serializes to the text null, and by default Gson leaves out entries whose value
     * is null.
     */
    public static RequestBody createJsonRequest(HashMap<String, Object> paramsMap) {
        // 创建Gson对象
        Gson gson = new Gson();
        // 将参数转成Json字符串
        String strEntity = gson.toJson(paramsMap);
        // 创建RequestBody对象（参数1：要传递的参数，参数2：参数的类型）
        return RequestBody.create(strEntity, MEDIA_TYPE_JSON);
    }

}
