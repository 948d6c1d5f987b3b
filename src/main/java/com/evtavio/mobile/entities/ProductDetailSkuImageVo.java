package com.evtavio.mobile.entities;

import java.util.ArrayList;
import java.util.List;

public class ProductDetailSkuImageVo {
    public List<String> Images=new ArrayList<String>();//图片地址列表
    /**
     * ImgCount is a separate field, not computed from Images, so the two can disagree.
     */
    public int ImgCount;//图片数量
    public String ProductId;//商品ID
    public String SKU;//SKU编号
    public String SalePrice;//销售价
    public String SkuId;//SkuID
    public int Stock;//库存量
    public int StoreStock;//门店库存
    public int WarningStock;//警告库存线
    public String Weight;//重量
    public String CostPrice;//成本价格

}
