package com.neusoft.gbzyapp.entity.api;

/**
 * setUserBaseInfor的返回；调用方不读取其中的任何字段
 */
public class SetUserBaseInforApi {

}
