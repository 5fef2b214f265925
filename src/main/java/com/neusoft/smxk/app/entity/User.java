package com.neusoft.smxk.app.entity;

/**
 * 用户信息（HttpApi.getUserInfos 由Gson解析SETTING_PERSON_INFO_URL的返回）；
 * 调用方不读取其中的任何字段
 */
public class User {

}
