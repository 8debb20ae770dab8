/*
 * Holds the SQL text for a local SQLite cache of lookup lists: CREATE TABLE statements first, then
 * SELECT statements that read those tables back. Each table has the same two columns, an
 * autoincrementing integer id and a name, so one row reader can handle the result of any SELECT
 * here. The CREATE statements lack IF NOT EXISTS, so each must run only when its table does not
 * yet exist. A SELECT run before its CREATE fails because the table is missing.
 */
package com.lorveto.pel;

/**
 * 本地数据存储字段
 */
public class SqlUtility {

    //创建表

    public static final String  APPLYING_TIPS = "create table applying_tips(id integer PRIMARY KEY AUTOINCREMENT,name text)";//申请借款提示列表

    /**
     * name is declared varchar(255) here, while the other tables use text. SQLite gives both TEXT
     * affinity and does not enforce the 255 length.
     */
    public static final String BANK_LIST = "create table bank_list(id integer PRIMARY KEY AUTOINCREMENT,name varchar(255))"; //银行列表

    /**
     * With AUTOINCREMENT, SQLite never reuses an id, even after rows are deleted, and keeps the
     * high-water mark in its sqlite_sequence table.
     */
    public static final String CARD_TYPE_LIST = "create table card_type_list(id integer PRIMARY KEY AUTOINCREMENT,name text)";//证件类型

    public static final String CAREER_TYPE_LIST = "create table career_type_list(id integer PRIMARY KEY AUTOINCREMENT,name text)";//职业列表

    public static final String CAR_MODEL_TYPE_LIST = "create table car_model_type_list(id integer PRIMARY KEY AUTOINCREMENT,name text)";//车辆型号列表

    public static final String CAR_STATUS_LIST = "create table car_status_list(id integer PRIMARY KEY AUTOINCREMENT,name text)";//车辆状况列表

    public static final String CAR_TRANSFER_TYPE_LIST = "create table car_transfer_type_list(id integer PRIMARY KEY AUTOINCREMENT,name text)";//车辆转让列表

    /**
     * Named without the _list suffix most tables use. SELECT_COMMON_RELATION repeats this exact
     * name, so both strings must change together if the table is renamed.
     */
    public static final String COMMON_RELATION = "create table common_relation(id integer PRIMARY KEY AUTOINCREMENT,name text)";//紧急联系人

    public static final String COMPANY_SITUATION_TYPE_LIST = "create table company_situation_type_list(id integer PRIMARY KEY AUTOINCREMENT,name text)";//公司情况列表

    public static final String COMPANY_TYPE_LIST = "create table company_type_list(id integer PRIMARY KEY AUTOINCREMENT,name text)";//公司类型列表

    /**
     * credit_type_list and loan_type_list are separate tables despite similar labels, and each has
     * its own SELECT below.
     */
    public static final String CREDIT_TYPE_LIST = "create table credit_type_list(id integer PRIMARY KEY AUTOINCREMENT,name text)";//贷款类型

    public static final String DEADLINE_LIST = "create table deadline_list(id integer PRIMARY KEY AUTOINCREMENT,name text)";//还款期限

    public static final String EMPLOYEE_MGET_WAY_LIST = "create table employee_mget_way_list(id integer PRIMARY KEY AUTOINCREMENT,name text)";//放款方式

    public static final String GUARDIAN_RELATION_LIST = "create table guardian_relation_list(id integer PRIMARY KEY AUTOINCREMENT,name text)";//保证人关系

    public static final String HOUSE_STATUS_LIST = "create table house_status_list(id integer PRIMARY KEY AUTOINCREMENT,name text)";//房屋状况列表

    public static final String HOUSE_TYPE_LIST = "create table house_type_list(id integer PRIMARY KEY AUTOINCREMENT,name text)";//房屋类型列表

    public static final String INSURANCE_COMPANY_NAME_LIST = "create table insurance_company_name_list(id integer PRIMARY KEY AUTOINCREMENT,name text)";//保险公司列表

    public static final String INSURANCE_TYPE_LIST = "create table insurance_type_list(id integer PRIMARY KEY AUTOINCREMENT,name text)";//保险类型列表

    public static final String INVESTOR_TYPE_LIST = "create table investor_type_list(id integer PRIMARY KEY AUTOINCREMENT,name text)";//投资人列表

    /**
     * Another table without _list in its name; SELECT_LOAN_OBJECT_TYPE reads it under this exact
     * spelling.
     */
    public static final String LOAN_OBJECT_TYPE = "create table loan_object_type(id integer PRIMARY KEY AUTOINCREMENT,name text)";//贷款对象列表

    public static final String LOAN_ORDER_LIST = "create table loan_order_list(id integer PRIMARY KEY AUTOINCREMENT,name text)";//贷款信息列表

    public static final String LOAN_TYPE_LIST = "create table loan_type_list(id integer PRIMARY KEY AUTOINCREMENT,name text)";//贷款列表

    public static final String MARRIAGE_STATUS_LIST = "create table marriage_status_list(id integer PRIMARY KEY AUTOINCREMENT,name text)";//婚姻状况列表

    public static final String NATION_LIST = "create table nation_list(id integer PRIMARY KEY AUTOINCREMENT,name text)";//民族列表

    public static final String PLACE_CHECKING_TIPS = "create table place_checking_tips(id integer PRIMARY KEY AUTOINCREMENT,name text)";//实地审核提示列表

    public static final String SCHOOL_TERM_LIST = "create table school_term_list(id integer PRIMARY KEY AUTOINCREMENT,name text)";//学时

    /**
     * Each constant holds a single statement for one table, so every table needs its own
     * execution.
     */
    public static final String SEX_TYPE_LIST = "create table sex_type_list(id integer PRIMARY KEY AUTOINCREMENT,name text)";//性别



    //查询数据库

    public static final String SELECT_APPLYING_TIPS = "select * from applying_tips";//申请借款提示列表

    /**
     * Each select * returns id then name, in declaration order. With no ORDER BY, SQLite does not
     * guarantee row order, so sorting by id must be added to the query if it matters.
     */
    public static final String SELECT_BANK_LIST = "select * from bank_list"; //银行列表

    public static final String SELECT_CARD_TYPE_LIST = "select * from card_type_list";//证件类型

    public static final String SELECT_CAR_MODEL_TYPE_LIST = "select * from car_model_type_list";//车辆型号列表

    public static final String SELECT_CAR_STATUS_LIST = "select * from car_status_list";//车辆状况列表

    public static final String SELECT_CAR_TRANSFER_TYPE_LIST = "select * from car_transfer_type_list";//车辆转让列表

    public static final String SELECT_COMMON_RELATION = "select * from common_relation";//紧急联系人

    public static final String SELECT_COMPANY_SITUATION_TYPE_LIST = "select * from company_situation_type_list";//公司情况列表

    public static final String SELECT_COMPANY_TYPE_LIST = "select * from company_type_list";//公司类型列表

    public static final String SELECT_CREDIT_TYPE_LIST = "select * from credit_type_list";//贷款类型

    public static final String SELECT_DEADLINE_LIST = "select * from deadline_list";//还款期限

    public static final String SELECT_EMPLOYEE_MGET_WAY_LIST = "select * from employee_mget_way_list";//放款方式

    public static final String SELECT_GUARDIAN_RELATION_LIST = "select * from guardian_relation_list";//保证人关系

    public static final String SELECT_HOUSE_STATUS_LIST = "select * from house_status_list";//房屋状况列表

    public static final String SELECT_HOUSE_TYPE_LIST = "select * from house_type_list";//房屋类型列表

    public static final String SELECT_INSURANCE_COMPANY_NAME_LIST = "select * from insurance_company_name_list";//保险公司列表

    public static final String SELECT_INSURANCE_TYPE_LIST = "select * from insurance_type_list";//保险类型列表

    public static final String SELECT_INVESTOR_TYPE_LIST = "select * from investor_type_list";//投资人列表

    public static final String SELECT_LOAN_OBJECT_TYPE = "select * from loan_object_type";//贷款对象列表

    /**
     * The constant lacks the _LIST suffix, but the query reads loan_order_list, the table created
     * by LOAN_ORDER_LIST.
     */
    public static final String SELECT_LOAN_ORDER = "select * from loan_order_list";//贷款信息列表

    public static final String SELECT_LOAN_TYPE_LIST = "select * from loan_type_list";//贷款类型列表

    public static final String SELECT_MARRIAGE_STATUS_LIST = "select * from marriage_status_list";//婚姻状况列表

    public static final String SELECT_NATION_LIST = "select * from nation_list";//民族列表

    public static final String SELECT_PLACE_CHECKING_TIPS = "select * from place_checking_tips";//实地审核提示列表

    public static final String SELECT_SCHOOL_TERM_LIST = "select * from school_term_list";//学时
}
