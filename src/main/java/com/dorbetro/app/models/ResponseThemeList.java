package com.dorbetro.app.models;

/**
 * 主题列表接口
 */
public class ResponseThemeList extends BaseResponseList<MThemeData> {

}
