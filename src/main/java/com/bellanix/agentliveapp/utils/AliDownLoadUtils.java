/*
 * Fetches a video play-auth string synchronously. It sends a GET with the video id and the build's
 * dealer id through Kalle on the calling thread, parses the JSON body and returns the first
 * video's PlayAuth. An unsuccessful response, an empty body, a status other than "200", an empty
 * video list or any exception all give an empty string.
 */
package com.bellanix.agentliveapp.utils;

import android.text.TextUtils;

import com.bellanix.agentliveapp.BuildConfig;
import com.bellanix.agentliveapp.http.GsonWrapper;
import com.bellanix.agentliveapp.project.model.response.PlayAuthTokensBean;
import com.yanzhenjie.kalle.Kalle;
import com.yanzhenjie.kalle.simple.SimpleResponse;

public class AliDownLoadUtils {
    public static String syncGetPlayAuth(String vid) {
        String playAuth = "";
        String url = "http://api.example/getAuth?videoIds=" + vid + "&dealerId=" + BuildConfig.dealerId;
        try {
            // perform blocks until the response arrives; on the Android main thread the platform
            // rejects network calls, which lands in the catch and gives "".
            SimpleResponse<String, Object> response = Kalle.get(url).perform(String.class, null);
            L.Li(response.isSucceed() + "======================");
            if (response.isSucceed() && !TextUtils.isEmpty(response.succeed())) {
                PlayAuthTokensBean resultEntity = GsonWrapper.instanceOf().parseJson(response.succeed(), PlayAuthTokensBean.class);
                // statusCode is compared as text, so only the exact string "200" passes.
                if (resultEntity != null && "200".equals(resultEntity.statusCode)) {
                    if (resultEntity.videos.size() > 0) {
                        playAuth = resultEntity.videos.get(0).PlayAuth;
                    }
                }
            }
        } catch (Exception e) {
            L.Li("同步请求 出现异常");
            e.printStackTrace();
        }
        return playAuth;
    }
}
