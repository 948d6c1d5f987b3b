// Stand-in for the Xiaoneng chat SDK, which is not served here: no chat, only a Toast.
package cn.xiaoneng.uiapi;

import android.content.Context;
import android.widget.Toast;
import cn.xiaoneng.coreapi.ChatParamsBody;
import java.util.Map;

public class Ntalker {
    private static final Ntalker INSTANCE = new Ntalker();

    public static Ntalker getInstance() { return INSTANCE; }

    public int startChat(Context ctx, String settingId, String groupName, String kefuId,
            Map<String, String> urlParams, ChatParamsBody params) {
        Toast.makeText(ctx, "在线客服 " + settingId, Toast.LENGTH_SHORT).show();
        return 0;
    }
}
