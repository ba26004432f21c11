/*
 * Unlike the other responses, this bean does not extend ResponseCodeAndMsgBean, so callers must
 * compare its statusCode as a string.
 */
package com.bellanix.agentliveapp.project.model.response;

import java.util.List;

/**
 * 视频播放凭证；这里的 statusCode 是字符串，"200" 为成功。
 */
public class PlayAuthTokensBean {
    public String statusCode;
    public List<VideosBean> videos;

    public static class VideosBean {
        public String PlayAuth;
    }
}
