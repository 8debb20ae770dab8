/*
 * Holds request and result codes as public static ints, numbered consecutively from 100 to 118 so
 * that each code is unique within the class. The fields are not final, and a new code should take
 * 119 to keep the run gapless.
 */
package com.lorveto.pel;

/**
 * 所有配置类统一放置处
 */
public class ResultConfig {

    //-------------------------------------------------------------------------

    //个人信息页
    public static int     LOGIN_RESULT_MY = 100;
    /**
     * Continues the run from 100; keeping the sequence unbroken is what stops any two codes from
     * colliding.
     */
    public static int     LOGIN_RESULT = 101;
    public static int     PERSONAL_SET_RESULT = 102;
    public static int     UPDATE_UNLOCK_RESULT = 103;
    public static int     BUCK_ACCOUNT_RESULT = 104;
    public static int     UPDATE_USERINFO_RESULT = 105;
    public static int     UPDATE_NICKNAME_RESULT = 106;
    //商户图片请求码
    public static int     COMMERCIAL_ENANT_PERSONAL_IMAGE_REQUEST01 = 107;
    /**
     * The six image request codes run from 107 to 112 in suffix order, so suffix n maps to 106
     * plus n; for example, REQUEST03 is 109.
     */
    public static int     COMMERCIAL_ENANT_PERSONAL_IMAGE_REQUEST02 = 108;
    public static int     COMMERCIAL_ENANT_PERSONAL_IMAGE_REQUEST03 = 109;
    public static int     COMMERCIAL_ENANT_PERSONAL_IMAGE_REQUEST04 = 110;
    public static int     COMMERCIAL_ENANT_PERSONAL_IMAGE_REQUEST05 = 111;
    public static int     COMMERCIAL_ENANT_PERSONAL_IMAGE_REQUEST06 = 112;
    //保险界面请求码
    public static int     INSURANCE_INFO_NAME_REQUEST = 113;
    //充值界面
    public static int     RECHARGE_RESULT = 114;
    //借款界面
    public static int     VIEWLOAN_RESULT = 115;
    //保险详情请求码
    public static int     INSURANCE_FRAGMENT_REQUEST = 116;
    //开户行界面请求码
    public static int     BANCK_NAME_REQUEST = 117;
    //修改姓名请求返回
    public static int     UPDATE_NAME_RESULT = 118;

}
