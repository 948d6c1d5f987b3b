// Stand-in for the Xiaoneng chat SDK, which is not served here.
package cn.xiaoneng.coreapi;

public class ChatParamsBody {
    public String erpParam;
    public ItemParamsBody itemparams = new ItemParamsBody();
}
