// Stand-in for the Xiaoneng chat SDK, which is not served here.
package cn.xiaoneng.coreapi;

public class ItemParamsBody {
    public int appgoodsinfo_type, clientgoodsinfo_type, clicktoshow_type;
    public String itemparam;
}
