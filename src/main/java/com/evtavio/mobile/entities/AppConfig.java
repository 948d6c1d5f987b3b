/*
 * Builds the server addresses the app calls, all from one base address read from the string
 * resource app_url in the constructor. The /API methods return fixed handler paths with no
 * session. The /AppShop methods add the stored access token as the SessionId query value, and they
 * read it from Preferences on every call, so a login or logout after construction shows up in the
 * next URL. The constructor sets only RestfulServer; the other public fields stay null until
 * assigned.
 */
package com.evtavio.mobile.entities;

import android.content.Context;

import com.evtavio.mobile.app.Preferences;
import com.evtavio.ysc.baijiagw.R;

public class AppConfig {
    public String AppName;//应用名称
    public String AppVersion;//运用版本号
    public String ReleaseDate;//发布日期
    public String RestfulAppKey;
    public String RestfulServer;//api地址
    public AppConfig(Context context){
        RestfulServer = context.getResources().getString(R.string.app_url);
    }
    public String getAppInformationUrl() {
        return RestfulServer + "/API/SiteHandler.ashx";

    }
    public String getHomeDataUrl() {
        return RestfulServer + "/API/DefaultJson.ashx";
    }
    public String getUserInfoUrl() {

        // The path differs from getUserHandler only in the case of the first letter of its last
        // segment; the two methods return different strings.
        return RestfulServer + "/API/userHandler.ashx";
    }
    public String getCategoriesUrl() {
        return RestfulServer + "/API/CategoryHandler.ashx";
    }
    public String getProducts() {
        return RestfulServer + "/API/ProductsJson.ashx";
    }

    public String getUserHandler() {
        return RestfulServer + "/API/UserHandler.ashx";
    }
    //获取高级会员资料
    public String getUserProfile() {
        // The token is fetched at call time rather than cached, so the page always carries
        // whatever token Preferences holds at that moment.
        return RestfulServer + "/AppShop/UserInfo.aspx?edit=true&SessionId=" + Preferences.getAccessToken();
    }

    //我的购物车
    public String getUserCert() {
        return RestfulServer + "/AppShop/ShoppingCart.aspx?SessionId=" + Preferences.getAccessToken();

    }

    //个人中心收藏
    public String getUserFavorites() {
        return RestfulServer + "/AppShop/MyFavorites.aspx?SessionId=" + Preferences.getAccessToken();
    }

    //收货地址管理
    public String getUserAddress() {
        return RestfulServer + "/AppShop/EditShippingAddress.aspx?SessionId=" + Preferences.getAccessToken();
    }

    //营销推广我的推广
    public String getMyReferral() {
        return RestfulServer + "/AppShop/Referral.aspx?SessionId=" + Preferences.getAccessToken();
    }

    //营销推广我的推广通知事项
    public String getSupplyReferral() {
        return RestfulServer + "/AppShop/ReferralRegisterAgreement.aspx?SessionId=" + Preferences.getAccessToken();
    }

    //我的预付款账户
    public String getMyImprestAccount() {
        return RestfulServer + "/AppShop/MyAccountSummary.aspx?SessionId=" + Preferences.getAccessToken();
    }

    //抽奖历史记录
    public String getLotteryHistory() {
        return RestfulServer + "/AppShop/DrawingBox.aspx?SessionId=" + Preferences.getAccessToken();
    }

    //我的订单1
    public String getUserOrder1() {
        // Only the status query value differs among getUserOrder1, getUserOrder2 and getUserOrder3
        // (1, 2, 3); getUserOrder sends no status at all.
        return RestfulServer + "/AppShop/MemberOrders.aspx?status=1&SessionId=" + Preferences.getAccessToken();
    }

    //我的订单2
    public String getUserOrder2() {
        return RestfulServer + "/AppShop/MemberOrders.aspx?status=2&SessionId=" + Preferences.getAccessToken();
    }

    //我的订单3
    public String getUserOrder3() {
        return RestfulServer + "/AppShop/MemberOrders.aspx?status=3&SessionId=" + Preferences.getAccessToken();
    }

    //我的订单总记录
    public String getUserOrder() {
        return RestfulServer + "/AppShop/MemberOrders.aspx?SessionId=" + Preferences.getAccessToken();
    }

    //我的现金券
    public String getMyCashTicket() {
        // The usedType=1 filter is fixed here; callers cannot choose another value.
        return RestfulServer + "/AppShop/MemberWeiXinRedEnvelopeCoupons.aspx?usedType=1&SessionId=" + Preferences.getAccessToken();
    }

    //我的退货申请
    public String getMyReturnApply() {
        return RestfulServer + "/AppShop/UserReturns.aspx?SessionId=" + Preferences.getAccessToken();
    }

    //我的退款申请
    public String getMyRefundApply() {
        return RestfulServer + "/AppShop/UserRefunds.aspx?SessionId=" + Preferences.getAccessToken();
    }

    //我的优惠券
    public String getUserCoupons() {
        return RestfulServer + "/AppShop/MemberCoupons.aspx?SessionId=" + Preferences.getAccessToken();
    }

    //我的咨询
    public String getUserConsultations() {
        return RestfulServer + "/AppShop/MyConsultations.aspx?SessionId=" + Preferences.getAccessToken();
    }
}
