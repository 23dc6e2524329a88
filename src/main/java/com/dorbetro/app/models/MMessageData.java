/*
 * One message entry. It extends MBaseSelectData, so it also carries select, edit and position
 * state. It stores the id, title, content, image, link, category and date as strings, and jumpType
 * and messageType as ints, all as plain fields with no checks.
 */
package com.dorbetro.app.models;

public class MMessageData extends MBaseSelectData {

    private String categoryCode;
    /**
     * Kept as a String rather than a date type, so no parsing or time zone handling happens here;
     * the getter returns the value as stored.
     */
    private String createdDate;
    /**
     * An int that defaults to 0. The code gives its values no meaning, and it is stored apart from
     * messageUrl.
     */
    private int jumpType;
    private String messageContent;
    private String messageId;
    private String messageImg;
    private String messageTitle;
    /**
     * Also an int that defaults to 0, and it is independent of categoryCode, which is a string.
     */
    private int messageType;
    private String messageUrl;

    public String getCategoryCode() {
        return categoryCode;
    }

    public String getCreatedDate() {
        return createdDate;
    }

    public int getJumpType() {
        return jumpType;
    }

    public String getMessageContent() {
        return messageContent;
    }

    public String getMessageId() {
        return messageId;
    }

    public String getMessageImg() {
        return messageImg;
    }

    public String getMessageTitle() {
        return messageTitle;
    }

    public int getMessageType() {
        return messageType;
    }

    public String getMessageUrl() {
        return messageUrl;
    }

    public void setCategoryCode(String categoryCode) {
        this.categoryCode = categoryCode;
    }

    public void setCreatedDate(String createdDate) {
        this.createdDate = createdDate;
    }

    public void setJumpType(int jumpType) {
        this.jumpType = jumpType;
    }

    public void setMessageContent(String messageContent) {
        this.messageContent = messageContent;
    }

    public void setMessageId(String messageId) {
        this.messageId = messageId;
    }

    public void setMessageImg(String messageImg) {
        this.messageImg = messageImg;
    }

    public void setMessageTitle(String messageTitle) {
        this.messageTitle = messageTitle;
    }

    public void setMessageType(int messageType) {
        this.messageType = messageType;
    }

    public void setMessageUrl(String messageUrl) {
        this.messageUrl = messageUrl;
    }
}
