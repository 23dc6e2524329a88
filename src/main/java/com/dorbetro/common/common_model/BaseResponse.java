package com.dorbetro.common.common_model;

/**
 * The server's reply envelope: status "200" is success, "3000" carries a message to show and
 * "8001" means the login has expired; data is the payload.
 */
public class BaseResponse<T> extends BaseModel {
    private String status;
    private String message;
    private T data;

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public T getData() {
        return data;
    }

    public void setData(T data) {
        this.data = data;
    }
}
