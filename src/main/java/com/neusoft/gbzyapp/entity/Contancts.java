package com.neusoft.gbzyapp.entity;

/**
 * 赛事跑友记录中的联系人；调用方只把它用作列表的元素类型
 */
public class Contancts {

}
