/*
 * Both realName and phone travel in every call, so a value that has not changed must still be
 * filled in.
 */
package com.bellanix.agentliveapp.project.model.request;

/**
 * 修改个人信息（真实姓名、手机号）。
 */
public class RequestUpdateUserInfoBean extends BaseRequestBean {
    public int userId;
    public String realName;
    public String phone;

    public RequestUpdateUserInfoBean(int userId, String realName, String phone) {
        url = "http://api.example/updateUserInfo";
        this.userId = userId;
        this.realName = realName;
        this.phone = phone;
    }
}
