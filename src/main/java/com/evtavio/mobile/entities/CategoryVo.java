/*
 * Gson maps the Id and Name of one product category straight from the reply's keys.
 */
package com.evtavio.mobile.entities;

//商品分类
public class CategoryVo {
    public String Id;
    public String Name;
}
