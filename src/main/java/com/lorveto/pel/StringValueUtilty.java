/*
 * Holds process-wide state shared between screens as public static fields: the current client id,
 * search filter values, password-change inputs, a login screen reference, and cached lists of
 * managers, employees, houses, cars, insurance, debts and students. There are no methods; screens
 * exchange data by writing and reading these fields directly, so a value stays until some code
 * overwrites it. Every list starts as an empty ArrayList rather than null.
 */
package com.lorveto.pel;

import com.lorveto.activity.NewLoginActivity;
import com.lorveto.json.EmployeeInfoListItemJson;
import com.lorveto.json.HouseInfoListItemJson;
import com.lorveto.json.ManagerInfoListItemJson;
import com.lorveto.json.StudentInfoListItemJson;
import com.lorveto.json.UserCarInfoListItemJson;
import com.lorveto.json.UserDebtInfoListItemJson;
import com.lorveto.json.UserInsuranceInfoListItemJson;

import java.util.ArrayList;
import java.util.List;

/**
 *静态数据万能类
 */
public class StringValueUtilty {
    //客户信息id
    public static String  clientInfoId = "";

    //信贷搜索过滤
    public static String  filter_district_province = ""; //省
    /**
     * Filter values are kept as strings, with the empty string meaning unset. The range bounds
     * below must be parsed before any numeric comparison.
     */
    public static String  filter_district_city = ""; //城市
    /**
     * Per its comment, holds one of the codes 0, 1 or 2 as text, or stays empty when unset.
     */
    public static String  filter_district = "";//0 经济开发区 1 高新技术开发区 2 工业园区
    public static String  limit_min = ""; //起额度
    public static String  limit_max = ""; //止额度
    public static String  interest_min = ""; //起利率
    public static String  interest_max = ""; //止利率
    public static String  credit_date = ""; //担保期限
    /**
     * The only filter that does not start empty: it defaults to 全部, meaning all.
     */
    public static String  credit_type = "全部"; //信贷产品

    //服务搜索过滤
    public static String  loan_type = ""; //服务类型
    public static String  loan_id = ""; //信贷id

    //首页推荐判断，存在就是true
    public static boolean isRecommend = false;

    public static String  update_phoneNumber = "";
    //记录忘记密码填写的密码
    public static String  update_password = "";



    //判断继续申请哪个方式
    public static NewLoginActivity  loginActivity = null;

    //判断方式(false为第一次加载)
    public static boolean  isOneRun = false;

    //个人/公司页数据集合
    public static List<ManagerInfoListItemJson> infoListItemJsons = new ArrayList<>();//个人/公司管理人页
    /**
     * ArrayList is not synchronized, so these shared lists must be touched from one thread at a
     * time.
     */
    public static List<EmployeeInfoListItemJson> employeeInfoListItems = new ArrayList<>();//个人/公司员工页
    public static List<ManagerInfoListItemJson> unitCommercialItems = new ArrayList<>();//个人/公司一般企业页


    public static List<HouseInfoListItemJson> userHouseInfoListItems = new ArrayList<>();//个人/公司房屋
    public static List<UserCarInfoListItemJson> userCarInfoListItems = new ArrayList<>();//个人/公司车辆
    public static List<UserInsuranceInfoListItemJson> userInsuranceInfoListItems = new ArrayList<>();//个人/公司保险
    public static List<UserDebtInfoListItemJson> userDebtInfoListItems = new ArrayList<>();//个人/公司负债
    public static List<StudentInfoListItemJson> student_info_list = new ArrayList<>();//个人/公司学生

    //房屋界面刷新数据接口
    public static List<HouseInfoListItemJson> publicHouseListInfoItems = new ArrayList<>();//房屋界面
    /**
     * Pairs with publicHouseListInfoItems: per the comment, false means the last change was an add
     * and true a delete. The car and debt flags below follow the same rule.
     */
    public static boolean                     addHouseInfoFalg = false;//房屋添加还是删除,false为添加，true表示删除

    //车辆界面刷新数据接口
    public static List<UserCarInfoListItemJson> publicCarListInfoItems = new ArrayList<>();//汽车界面
    public static boolean                     addCarInfoFalg = false;//汽车添加还是删除,false为添加，true表示删除

    //负债界面刷新数据接口
    public static List<UserDebtInfoListItemJson> publicDebtListInfoItems = new ArrayList<>();//负债界面
    public static boolean                     addDebtInfoFalg = false;//负债添加还是删除,false为添加，true表示删除


}
