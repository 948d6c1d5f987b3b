/*
 * Serializable holder for extra member data: sales totals, grade, points, balance, referral
 * details and pending coupon and order counts, mostly kept as strings.
 */
package com.evtavio.mobile.entities;

import java.io.Serializable;

//用户信息扩展字段
public class UserInfoExtraVo implements Serializable {
	/**
	 * A fixed version id keeps serialized instances readable as long as this value is unchanged.
	 */
	private static final long serialVersionUID = 1L;
    public String DirectSalesMoney;
    public String GroupSalesMoney;
    public String GradeId;
    public String UID;
    public boolean IsOpenBalance;
    public String Points;
    public String picture;
    public String Balance;
    public String RealName;
    public String ReferralUser;
    public int ReferralStatus;
    public String ReferralGradeName;
    public String couponsCount;//优惠券数量
    public String WaitPayCount;//待付款数量
    public String WaitFinishCount;//待完成数量
}
