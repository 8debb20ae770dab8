/*
 * Gathers the app's shared settings as public static fields: feature flags for guide-page tabs,
 * status labels, message and result codes, and the server endpoint URLs. Every endpoint is built
 * by appending a path to APP_IP during static initialization. The base address is therefore fixed
 * when the class first loads, and reassigning APP_IP later leaves the URL fields unchanged; to
 * point at another server, set the lorveto.app_ip system property before the class is touched.
 * None of the fields is final, so each is process-wide state that any code can read or overwrite,
 * and a change made from one screen is seen by every other.
 */
package com.lorveto.pel;

/**
 * 所有配置类统一放置处
 */
public class PelConfig {

    //-------------------------------------------------------------------------
    // 登陆界面引导页
    public static boolean DATUMINSTALL_TAB2_FLAG1 = true;
    /**
     * The DATUMINSTALL flags come in two groups, four for TAB2 and five for TAB3, each numbered
     * from 1 and each starting true.
     */
    public static boolean DATUMINSTALL_TAB2_FLAG2 = true;
    public static boolean DATUMINSTALL_TAB2_FLAG3 = true;
    public static boolean DATUMINSTALL_TAB2_FLAG4 = true;
    /**
     * TAB3 has one more flag than TAB2, so FLAG5 in this group has no TAB2 counterpart.
     */
    public static boolean DATUMINSTALL_TAB3_FLAG1 = true;
    public static boolean DATUMINSTALL_TAB3_FLAG2 = true;
    public static boolean DATUMINSTALL_TAB3_FLAG3 = true;
    public static boolean DATUMINSTALL_TAB3_FLAG4 = true;
    public static boolean DATUMINSTALL_TAB3_FLAG5 = true;

    /**
     * The ADD_NEW_USER flags mirror the DATUMINSTALL layout, with four TAB2 and five TAB3 flags
     * all starting true. They are separate fields, so setting one group leaves the other
     * untouched.
     */
    public static boolean ADD_NEW_USER_TAB2_FLAG1 = true;
    public static boolean ADD_NEW_USER_TAB2_FLAG2 = true;
    public static boolean ADD_NEW_USER_TAB2_FLAG3 = true;
    public static boolean ADD_NEW_USER_TAB2_FLAG4 = true;
    public static boolean ADD_NEW_USER_TAB3_FLAG1 = true;
    public static boolean ADD_NEW_USER_TAB3_FLAG2 = true;
    public static boolean ADD_NEW_USER_TAB3_FLAG3 = true;
    public static boolean ADD_NEW_USER_TAB3_FLAG4 = true;
    public static boolean ADD_NEW_USER_TAB3_FLAG5 = true;

    /**
     * Starts true like the tab flags; as a plain static field it keeps whatever value was last
     * written for the life of the process.
     */
    public static boolean UPDATE_USER_INFO = true;

    /**
     * BACK and STATUS_2 are the only booleans in this class that start false.
     */
    public static boolean BACK = false;
    public static boolean STATUS_2 = false;

    /**
     * A literal rather than a path derived from APP_IP, so overriding the lorveto.app_ip property
     * does not move it.
     */
    public static String USER_HELP_URL = "http://m.loanapp.example/help";

    /**
     * Both RETURN fields start at 0 and are independent, so updating RETURN_LOAN_DEBT leaves
     * RETURN_DEBT as it was.
     */
    public static int  RETURN_LOAN_DEBT = 0;
    public static int  RETURN_DEBT = 0;

    /**
     * Starts at -1 rather than 0, so it differs from every non-negative value until something
     * assigns it.
     */
    public static int  FLAG_SHOW_TAB = -1;

    /**
     * Mixed-case name, but the same kind of global boolean switch as the flags above; it starts
     * true.
     */
    public static boolean FLAG_SHOW_LoanDESC = true;

    /**
     * IMAGE_WIDTH and IMAGE_SIZE are independent ints, 700 and 500; nothing here derives one from
     * the other.
     */
    public static int IMAGE_WIDTH = 700;
    public static int IMAGE_SIZE = 500;

    public static int EXECUTOR_NUM = 5;

    /**
     * Stage labels numbered by suffix 0 to 5: preliminary qualification review, on-site photos,
     * on-site review, application complete, application failed, confirm disbursement. The suffix
     * is the only link between a number and its label, since no array or lookup here ties them
     * together.
     */
    public static String APPLYING_STAUTS0 = "资质初审";
    public static String APPLYING_STAUTS1 = "实地拍照";
    public static String APPLYING_STAUTS2 = "实地审核";
    public static String APPLYING_STAUTS3 = "申请完成";
    public static String APPLYING_STAUTS4 = "申请失败";
    public static String APPLYING_STAUTS5 = "确认放款";

    /**
     * 200 is the standard HTTP success status.
     */
    public static int  HTTP_STATUS_CODE = 200;
    public static int  APP_STATUS_CODE = 1;

    /**
     * The HANDLER_FALG constants take the values 0 to 16, each equal to its numeric suffix, so all
     * seventeen are distinct. A new one should take the next unused number, 17, to keep them
     * unique.
     */
    public static int HANDLER_FALG0 = 0;//下载图片
    public static int HANDLER_FALG1 = 1;//登录
    public static int HANDLER_FALG2 = 2;//广告栏点击事件
    public static int HANDLER_FALG3 = 3;//note消息
    public static int HANDLER_FALG4 = 4;//choice选择
    public static int HANDLER_FALG5 = 5;//刚进入activity
    public static int HANDLER_FALG6 = 6;//choice点击刷新
    public static int HANDLER_FALG7 = 7;//银行
    public static int HANDLER_FALG8 = 8;//产品详情页广告
    public static int HANDLER_FALG9 = 9;//产品详情页quest
    public static int HANDLER_FALG10 = 10;//产品详情页loan_leve
    public static int HANDLER_FALG11 = 11;//进度查询
    /**
     * Carries the same label as HANDLER_FALG14, but the values 12 and 14 stay distinct, so code
     * that switches on them sees two separate cases.
     */
    public static int HANDLER_FALG12 = 12;//重新申请
    public static int HANDLER_FALG13 = 13;//我的
    public static int HANDLER_FALG14 = 14;//重新申请
    public static int HANDLER_FALG15 = 15;//找回密码
    public static int HANDLER_FALG16 = 16;//产品详情页更多

    /**
     * Has the value 4, the same as LOGO_RESULT, so a comparison against either constant also
     * matches the other.
     */
    public static int HAVE_A_USER_LOGO = 4;

    public static int NONETWORK_CLOSE = 5;

    /**
     * INDEX_RESULT is 2, LOGO_RESULT 4 and MYFRAGMENT_RESULT 1. With USERINFO_RESULT 9,
     * USINGPHONE_REUSLT 91, FORGETPASSWORD_RESULT 3 and PERSONALSET_RESULT 7, these codes all stay
     * below 100, apart from the 100 to 118 run in ResultConfig.
     */
    public static int INDEX_RESULT = 2;
    public static int LOGO_RESULT = 4;
    public static int MYFRAGMENT_RESULT = 1;

    public static int USERINFO_RESULT = 9;
    /**
     * 91 rather than another single digit, and distinct from every other result code in this
     * class.
     */
    public static int USINGPHONE_REUSLT = 91;

    public static int FORGETPASSWORD_RESULT = 3;

    public static int PERSONALSET_RESULT = 7;

    /**
     * Kept as the string "0", not a number, so it must be compared with equals; == compares
     * references, not text.
     */
    public static String PRODUCT_IS_VIP = "0";





/* 上线服务器地址*/

    public static String APP_IP = System.getProperty("lorveto.app_ip", "http://app.loanapp.example");


    /* 包含首页信息等部分接口*/
    public static String INDEX_INTERFACE = APP_IP + "/home/";

    /*检查版本*/
    public static String CHECK_VERSION = APP_IP + "/home/check_version";

    /* 搜索*/
    public static String SEARCH = APP_IP + "/home/search";

    /* 产品详情**/
    public static String PRODUCT_DETAIL_VIEW = APP_IP + "/loan/view";

    /* 注册发送短信验证码接口**/
    public static String REGISTER_INTERFACE_SENDMSG = APP_IP + "/sms/send/";

    /* 注册接口   */
    public static String REGISTER_INTERFACE = APP_IP + "/user/regist/";

    /* 登录接口**/
    public static String LOGIN_INTERFACE = APP_IP + "/user/login/";

    /*找回密码*/
    public static String GETBACK_PASSWORD = APP_IP + "/user/update_findback_pwd";

    /*找回密码发送短信*/
    public static String GETBACK_PASSWORD_SENDINFOMESSAGE = APP_IP + "/user/find_pwd_code";

    /* 重新申请接口    找回密码接口    */
    public static String REPEAT_APPLICATION = APP_IP + "/user/find_pwd";

    /* 我的界面初始化数据接口   */
    public static String MY_INTERFACE_GETDATA = APP_IP + "/user/home";

    /*查询用户信息接口*/
    public static String USER_GET_USER_INFO = APP_IP + "/User/get_user_info";

    /*查询广告栏接口*/
    public static String AD_LIST = APP_IP + "/home/ad_list";

//----------------------------------------------------------------------------
//       填写资料接口
//----------------------------------------------------------------------------

    /*添加和修改基本信息*/
    public static String SAVE_OR_UPDATE_BASE_INFO = APP_IP+"/user/save_or_update_base_info";

    /*添加和修改管理人信息*/
    public static String SAVE_OR_UPDATE_MANAGER_INFO = APP_IP+"/user/save_or_update_manager_info";

    /*添加和修改员工信息*/
    public static String SAVE_OR_UPDATE_EMPLOYEE_INFO = APP_IP+"/user/save_or_update_employee_info";

    /*添加和修改用户负债信息*/
    public static String SAVE_OR_UPDATE_USER_DEBT_INFO = APP_IP+"/user/save_or_update_user_debt_info";

    /*添加和修改用户车辆信息*/
    public static String SAVE_OR_UPDATE_USER_CAR_INFO = APP_IP+"/user/save_or_update_user_car_info";

    /*添加和修改用户房屋信息*/
    public static String SAVE_OR_UPDATE_USER_HOUSE_INFO = APP_IP+"/user/save_or_update_user_house_info";

    /*添加和修改保单信息*/
    public static String SAVE_OR_UPDATE_USER_INSURANCE_INFO = APP_IP+"/user/save_or_update_user_insurance_info";

    /*用户头像修改*/
    public static String PERSONALSET_HEAD_IMG = APP_IP + "/user/upload_head_img";

    /*用户昵称修改*/
    public static String PERSONALSET_NICK_NAME = APP_IP + "/user/update_nickname";

    /*用户姓名修改*/
    public static String USER_REAL_NAME = APP_IP + "/User/edit_name";

    /*图片上传*/
    public static String UPLOAD_IMG = APP_IP + "/user/upload_img";

    /*公司申请添加和修改*/
    public static String FINANCE_REGISTER = APP_IP + "/OperatorApply/company_add_edit";

    /*更改性别*/
    public static String PERSONALSET_SEX = APP_IP + "/user/update_sex";

    /*管理申请添加和修改*/
    public static String LOANAMALDAR_REGISTER = APP_IP + "/OperatorApply/manage_add_edit";

    /*查看基本信息*/
    public static String BASE_INFO_VIEW = APP_IP + "/user/base_info_view";

    /*管理人信息列表*/
    public static String MANAGR_INFO_LIST = APP_IP + "/user/manager_info_list";

    /*员工信息列表*/
    public static String EMPLOYEE_INFO_LIST = APP_IP + "/user/employee_info_list";

    /*修改手机号页面*/
    public static String UPDATETELEPHONE = APP_IP+"/user/change_telephone";

    /*修改密码页面*/
    public static String UPDATE_PASSWORD = APP_IP+"/user/update_pwd";

    /*房屋列表*/
    public static String HOUSE_INFO_LIST = APP_IP+"/user/user_house_info_list";

    /*车辆列表*/
    public static String USER_CAR_INFO_LIST = APP_IP+"/user/user_car_info_list";

    /*保险列表*/
    public static String USER_INSURANCE_INFO_LIST = APP_IP+"/user/user_insurance_info_list";

    /*负债列表*/
    public static String USER_DEBT_INFO_LIST = APP_IP+"/user/user_debt_info_list";

    /*经济实体列表*/
    public static String CLIENT_INFO_LIST = APP_IP+"/user/client_info_list";

    /*还款完成接口*/
    public static String REFRESH_INFO = APP_IP + "/user/refresh_info";

    /*管理人详细信息界面*/
    public static String MANAGER_INFO_VIEW = APP_IP + "/user/manager_info_view";

    /*供应商/员工信息界面*/
    public static String EMPLOYEE_INFO_VIEW = APP_IP + "/user/employee_info_view";

    /*房屋详细信息*/
    public static String USER_HOUSE_INFO_VIEW = APP_IP + "/user/user_house_info_view";

    /*车辆数据信息*/
    public static String USER_CAR_INFO_VIEW = APP_IP + "/user/user_car_info_view";

    /*保单数据信息*/
    public static String USER_INSURANCE_INFO_VIEW = APP_IP + "/user/user_insurance_info_view";

    /*负债数据信息*/
    public static String USER_DEBT_INFO_VIEW = APP_IP + "/user/user_debt_info_view";

    /*负债预览界面*/
    public static String APPLY_USER_LIST = APP_IP +"/user/apply_user_list";

    /*申请预览界面*/
    public static String CLIENT_LOAN_LIST = APP_IP +"/user/client_loan_list";

    /*申请预览界面*/
    public static String APPLY_LIST = APP_IP +"/user/apply_list";

    /*删除管理人信息*/
    public static String DELETE_MANAGER_INFO = APP_IP + "/user/delete_manager_info";

    /*删除员工信息*/
    public static String DELETE_EMPLOYEE_INFO = APP_IP + "/user/delete_employee_info";

    /*删除房屋*/
    public static String DELETE_HOUSE_INFO = APP_IP +"/user/delete_user_house_info";

    /*删除车*/
    public static String DELETE_CAR_INFO = APP_IP + "/user/delete_user_car_info";

    /*删除保单*/
    public static String DELETE_INSURANCE_INFO = APP_IP + "/user/delete_user_insurance_info";

    /*删除负债*/
    public static String DELETE_DEBT_INFO = APP_IP + "/user/delete_user_debt_info";

    /*发送短信验证码*/
    public static String UPDATEPHONE_SENDINFOMASSAGE = APP_IP + "/sms/change_send";

    /*通过短信验证快速申请*/
    public static String FORGETPASSWORD_REFER = APP_IP + "/user/validate_find_pwd_code";

    /*学生信息列表*/
    public static String STUDENT_INFO_LIST = APP_IP +"/user/student_info_list";

    /*删除学生信息*/
    public static String DELETE_SRYDENT_INFO = APP_IP +"/user/delete_student_info";

    /*添加和修改学生信息*/
    public static String SAVE_OR_UPDATE_STUDENT_INFO = APP_IP + "/user/save_or_update_student_info";

    /*学生信息界面*/
    public static String STUDENT_INFO_VIEW = APP_IP + "/user/student_info_view";

    /*客户数据获取*/
    public static String CLIENT_INFO_INIT= APP_IP + "/user/client_info_init";

    /**
     * Like the other /loan/ paths, this is resolved once from APP_IP at class load. It has no
     * trailing slash, unlike DETAI, so anything appended must bring its own separator.
     */
    public static String DESC = APP_IP + "/loan/desc";

    /**
     * Shares the /loan/ prefix with DESC and PRODUCT_DETAIL_VIEW. Being non-final, it can be
     * reassigned at runtime without affecting the other URLs.
     */
    public static String APPLY = APP_IP + "/loan/apply";

    /*主页申请订单跳转页面（详细信息）*/
    public static String DETAI = APP_IP + "/loan/detail/";

    /*主页申请订单跳转页面*/
    public static String COMPANY = APP_IP + "/loan/company";

    /*负债添加界面初始化数据*/
    public static String USER_DEBT_INFO_INSERT_VIEW = APP_IP +"/user/user_debt_info_insert_view";

    /*实地审核查看信息接口*/
    public static String APPLY4PLACE_INFO = APP_IP +"/user/apply4place_info";

    /*实地审核pdf上传图片*/
    public static String APPLY4PLACE_UPLOAD = APP_IP + "/user/apply4place_upload";

    /*确认综合征信信息接口*/
    public static String APPLY4MONEY_INFO = APP_IP +"/user/apply4money_info";

    /*综合征询添加*/
    public static String APPLY4MONEY = APP_IP + "/user/apply4money";

    /*确认贷款申请*/
    public static String SAVE_OR_UPDATE_BIG_LOAN_APPLY = APP_IP + "/user/save_or_update_big_loan_apply";

    /*进入贷款申请界面*/
    public static String BIG_LOAN_APPLY_VIEW = APP_IP + "/user/big_loan_apply_view";

    /*修改大额贷款申请*/
    public static String REFRESH_BIG_LOAN_APPLY = APP_IP + "/user/refresh_big_loan_apply";

    /*大额贷款资料*/
    public static String APPLY4OFFICIAL_PLACE_INFO = APP_IP +"/user/apply4official_place_info";

    /*删除大额贷款申请*/
    public static String DELETE_BIG_LOAN_APPLY = APP_IP + "/user/delete_big_loan_apply";

// 邀请朋友
public static String SHARE = APP_IP + "/user/share";

//得到首页banner数据
public static String BANNER_LIST = APP_IP + "/home/banner_list";

// 微贷资料信息
public static String OPERATOR_STATUS_VIEW = APP_IP + "/user/operator_status_view";

// 商家评估查看信息接口
public static String VIEW_LOAN = APP_IP + "/home/view_loan";

//上海业务的借款流程

    /*查看申请信息*/
    public static String View = APP_IP + "/OperatorApply/view";

    /*编辑客户信息*/
    public static String EDIT = APP_IP + "/ClientInfo/edit";

    /*添加员工信息*/
    public static String EmployeeInfo_Add = APP_IP + "/EmployeeInfo/add";

    /*添加管理人信息*/
    public static String CompanyManagerInfo_add = APP_IP + "/CompanyManagerInfo/add";

    /*添加房屋信息*/
    public static String UserHouseInfo_add = APP_IP + "/UserHouseInfo/add";

    /*添加车辆信息*/
    public static String UserCarInfo_add = APP_IP + "/UserCarInfo/add";

    /*添加保单信息*/
    public static String UserInsuranceInfo_add = APP_IP + "/UserInsuranceInfo/add";

    /*公告*/
    public static String Home_push = APP_IP + "/Home/push";

    /*获取申请记录*/
    public static String LoanApply = APP_IP + "/LoanApply/get_apply_log";

    /*获取申请进度*/
    public static String Apply_process_list = APP_IP + "/LoanApply/apply_process_list";

}
