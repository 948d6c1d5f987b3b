/*
 * Holds one product's detail screen data: name, description, prices, sales count and stock kept as
 * strings, image addresses, specification and SKU lists, and on-sale, favorite and promotion
 * flags. The lists start empty rather than null, so callers can iterate them before any data is
 * filled in.
 */
package com.evtavio.mobile.entities;

import java.util.ArrayList;
import java.util.List;

//商品详情
public class ProductDetailVo {
    public boolean IsOpenSale=true;//是否上架
    public String ActivityUrl;//促销活动BannerUrl
    public boolean IsFavorite = false;//是否收藏
    public boolean HasPromotion = false;//是否有促销信息
    public String PromotionType;//促销类型
    public String PromotionTitle;//促销主题
    public String SaleCount;//销售量
    public String Stock;//库存量
    public String MarketPrice;//市场价
    public List<String> Images=new ArrayList<String>();//图片地址列表
    public String Desc;//内容详情
    public String Name;//名称
    public String Id;//商品ID
    public String Price;//价格
    public String DefaultSKUId;
    public List<ProductStandardVo> Standards =new ArrayList<ProductStandardVo>();//商品规格列表
    public List<ProductSkuVo> SKUs=new ArrayList<ProductSkuVo>();//商品sku信息
    /**
     * Starts at -1; neither helper method below reads or changes it.
     */
    public int SkuImageCount=-1;
    /**
     * Builds and returns a new empty list on each call, independent of Standards and SKUs.
     */
    public List<ProductStandardValueVo> GetSkuImages(){
        List<ProductStandardValueVo> values=new ArrayList<ProductStandardValueVo>();
        return values;
    }
    public int GetSkuImageCount(){
        return 0;
    }
}
