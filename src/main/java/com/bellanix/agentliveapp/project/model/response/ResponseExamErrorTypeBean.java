/*
 * List of categoryId and categoryName pairs, with status and message inherited from
 * ResponseCodeAndMsgBean.
 */
package com.bellanix.agentliveapp.project.model.response;

import java.util.List;

/**
 * 纠错类型列表。
 */
public class ResponseExamErrorTypeBean extends ResponseCodeAndMsgBean {
    public List<DataBean> data;

    public static class DataBean {
        public int categoryId;
        public String categoryName;
    }
}
