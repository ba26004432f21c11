/*
 * Request bean with the resource id as its only query parameter; the constructor fixes the
 * endpoint.
 */
package com.bellanix.agentliveapp.project.model.request;

/**
 * 课程资源的目录（分类、章、节）。
 */
public class RequestMyClassCatalogBean extends BaseRequestBean {
    public int resId;

    public RequestMyClassCatalogBean(int resId) {
        url = "http://api.example/myClassCatalog";
        this.resId = resId;
    }
}
