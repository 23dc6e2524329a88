/*
 * Plain data holder for one user's account data. Each private field has one getter that returns it
 * and one setter that replaces it, with no checks, so every String field may be null until set. It
 * extends BaseModel and is the payload type of ResponseRegisterOrLogin, which carries one instance
 * as its data.
 */
package com.dorbetro.app.models;

import com.dorbetro.common.common_model.BaseModel;

public class MUserInfo extends BaseModel {

    private String key;
    private String userId;
    private String username;
    private String alias;
    private String mobile;
    private String refreshToken;
    private String nickname;
    /**
     * Declared as an int rather than a String, so a value that was never set reads as 0, not null.
     */
    private int routerNum;
    /**
     * Kept as a String, and no code in the document fixes a set of values for it.
     */
    private String messageSwitch;
    private String imageUrl;
    private String token;
    private String userAppTopic;
    private String mqttKey;

    /**
     * Getters return the stored reference as it is, and none of them falls back to a default.
     */
    public String getKey() {
        return key;
    }

    public String getUserId() {
        return userId;
    }

    public String getUsername() {
        return username;
    }

    public String getAlias() {
        return alias;
    }

    public String getMobile() {
        return mobile;
    }

    public String getRefreshToken() {
        return refreshToken;
    }

    public String getNickname() {
        return nickname;
    }

    public int getRouterNum() {
        return routerNum;
    }

    public String getMessageSwitch() {
        return messageSwitch;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public String getToken() {
        return token;
    }

    public String getUserAppTopic() {
        return userAppTopic;
    }

    public String getMqttKey() {
        return mqttKey;
    }

    /**
     * Setters store the argument as given, so null, an empty string or a duplicate value are all
     * accepted and simply overwrite the old value.
     */
    public void setKey(String key) {
        this.key = key;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public void setAlias(String alias) {
        this.alias = alias;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public void setRefreshToken(String refreshToken) {
        this.refreshToken = refreshToken;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public void setRouterNum(int routerNum) {
        this.routerNum = routerNum;
    }

    public void setMessageSwitch(String messageSwitch) {
        this.messageSwitch = messageSwitch;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public void setUserAppTopic(String userAppTopic) {
        this.userAppTopic = userAppTopic;
    }

    public void setMqttKey(String mqttKey) {
        this.mqttKey = mqttKey;
    }
}
