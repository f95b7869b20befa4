package com.evvolin.kiosoft2.config;

import com.evvolin.kiosoft2.MyApplication;
import com.evvolin.kiosoft2.api.data.AccountBalance;
import com.evvolin.kiosoft2.models.AccountPoints;
import com.evvolin.kiosoft2.responseModels.MobileService;
import com.evvolin.kiosoft2.utils.Utils;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Process-wide settings and session values held in public static mutable fields. Nothing here is
 * synchronized, so values written on a background thread are not guaranteed visible to readers on
 * other threads without their own ordering. Every field returns to its initializer when the
 * process restarts, so anything that must survive a restart has to be saved and reloaded outside
 * this class.
 */
public class AppConfig {
    public static boolean IS_REFRESH_BALANCE = false;           //是否需要刷新balance
    public static boolean IS_MAIN_ACCOUNT = true;               //是否是 MainAccount 登录
    public static boolean IS_REMEMBER_PWD = false;              //LOGIN界面  RemmeberPwd Status
    public static boolean IS_REMEMBER_PWD_FOR_REGISTER = false; //REGISTER界面 RemmeberPwd Status
    public static boolean LOCATION_OPEN_POINTS = false;         //是否开启points功能(LOCATION)
    /**
     * Held as the strings "0" and "1" rather than a boolean. Compare with equals(), because == on
     * strings compares references.
     */
    public static String  HIDE_REFUND = "1";                    //HOME界面点击refund时显示置灰  0显示 1为100%置灰不可点击
    public static String  SHOW_PIRVACY = "1";                   //是否需要现实privacy入口
    public static boolean HAVE_TRANS = false;                   //查询 FreeAccount余额时，是否存在未完成的 transaction(true存在  false不存在)

    public static String  TOKEN_LIST         = "";              //AccountLogin成功后拿到一串token 后面请求有用
    public static String  OFFLINE            = "1";             //0为离线登录未做支付  1为支付完成后进行退出登录等操作

    public static String  SITE_CODE          = "";             //厂商
    public static String  COUNTRY_CODE       = "";             //国家code ready to get
    public static String  VENDOR_ID          = "";             //需要传过去 来区分
    public static String  SHELL_KEY          = "";             //key
    public static String  SHELL_KEY_ENCRYPT  = "";             //key Encrypt

    public static String  MOBIL_CAPABILITY   = "";             //蓝牙能力 是否须要actvate
    public static String  BT_CAPABILITY      = "";             //蓝牙能力 是否须要actvate
    public static String  DEVICE_TYPE        = "";
    public static String  DEVICE_UUID        = "";            //蓝牙设备id
    public static boolean SUPPORT_NEW_BT_NAME = false;        //是否支持 蓝牙通信最新模式

    public static String  SRC                = "";             //CardNumber 用于用户登录
    public static String  UPLOADREADER_TOKEN = "";             //确认接口成功时， usertoken
    public static String  MACHINE_METHOD     = "";

    public static String  PWD                = "";             //Password 用于用户登录
    public static String  USER_ID            = "";             //USER_ID 用于用户登录
    public static String  USER_NAME          = "";             //Username 用于用户登录
    public static String  USER_TOKEN         = "";
    public static String  USER_PUBLIC_KEY    = "";
    public static String USER_PHONE = "";                     //手机号 为下次登录做准备
    /**
     * Starts as null, unlike most strings here, which start as "". Readers must check for null
     * before calling methods on it.
     */
    public static String APP_SETTING_LANGUAGE;                //APP语言 (目前仅仅作为存储使用，具体判断依旧是以CURRENT_LANGUAGE为准)

    /**
     * 用于保存 注销、或 登录时的header 一般用于 二次支付或 圈存
     */
    public static String  VALUE_URL               = "";             //后期圈存 走credit server时需要用到 也即二次支付的URL
    public static String  VALUE_TOKEN             = "";           //圈存token
    public static String  VALUE_TOKEN_OLD         = "";           //圈存token
    public static String  VALUE_TOKEN_NEW         = "";           //圈存token
    public static String  AMOUNT_REFERRED         = "";            //refer a friend 金额
    public static String  REFERRED                = "";            //被推荐key (用于查询) 普通用户不显示
    public static String  REFERRING               = "";            //推荐key (用于推荐别人) 普通用户为空
    /**
     * These ability and status flags are strings, not booleans. Test them with equals("1"), not
     * ==.
     */
    public static String  SMS_Ability             = "0";            //0为不支持1为支持
    public static String  GOOGLE_ABILITY          = "0";            //0为不支持1为支持
    public static String  FACEBOOK_ABILITY        = "0";            //0为不支持1为支持
    public static String  EMAIL_VERIFY_STATUS     = "0";            //邮箱验证 0为未验证  1为已经验证 2为未录入
    public static String  IS_GET_BONUS            = "0";            //是否获得bonus  0没有 1为有
    public static String  BONUS_Ability           = "0";            //独立 bonus 是否开放
    public static String  BONUS_BALANCE           = "";             //bonus金额
    public static String  REFERAL_Ability         = "0";            //独立 Referral 是否开放(只有开放状态 referral 才是能使用的)
    public static String  ADDFOUND_ACCOUNT_BLACNE = "0";            //extra founds balance金额
    public static String  CARD_NO                 = "";            //卡号 叫法不同 机制一样的说
    public static String  ACCOUNT_NO              = "";            //account_Name
    public static String  CARD_BALANCE            = "";            //账户余额
    public static String  ACCOUNT_BALANCE         = "";            //freeAccount余额 (只有当用户为Account登录才使用)
    public static String  ACCOUNT_POINTS          = "";            //Points余额 (只有当locationID开放了points功能 且用户为Account登录)
    public static String  CREDIT_BALANCE          = "";            //creditAccount余额 (只有当用户为Account登录才使用)
    public static String LOCATION_NAME = "";                   //LOCATION_NAME 登录时需要hearder
    public static String LOCATION_ID   = "";                   //LOCATION_ID 登录时需要hearder
    public static String LOCATION_CODE = "";                   //LOCATION_CODE 登录时需要hearder
    public static String LOCATION_COARD_AUTH_TYPE = "1";       //SET RFID CARD AUTO_TYPE (0-有verify code  1-不用验证 默认为1)
    public static String LOCATION_CASH_OPEN       = "0";       //是否允许使用cash支付 默认是不允许的
    public static String LOCATION_COARD_URL       = "";        //开厂设置的wallet Server
    public static String LOCATION_ENCRYPTION      = "0";       //0为不加密登录  1为加密登录
    public static String  AUTO_REFILL             = "1";            //Location AutoRefill是否开启 1开启 0关闭
    public static String  ACCOUNT_AUTO_STATUS     = "0";            //account auto-refill on ("1"), from the account-info reply auto_refill
    public static String  ACCOUNT_NEW_USER        = "0";            //"1" until the user has set up machine auth, from the refill reply new_user
    /**
     * This is the non-empty text "empty", not "". A test with isEmpty() will not match it, unlike
     * USER_ROOM's default.
     */
    public static String NO_ROOMS   = "empty";    //默认是NO NO BUILDING ROOM
    public static String USER_ROOM  = "";                     //用户room是否设置  默认是 ""
    public static String USER_ROOM_ID  = "";                  //用户room ID  默认是 ""
    public static String USER_LOCATION_NAME  = "";            //用户HOME显示 Location
    public static String USER_LOCATION_ULN   = "";
    public static int    ROOM_NUM            = 999;           //用于记录 rooms 数
    public static String THIRD_USER_PIC      = "";
    public static String THIRD_BOARD         = "0";
    public static String USER_LEVEL          = "0";
    public static int APP_GUIDE_STATUS       = 0;              //Guide Status0 是默认否  1是有  2是没
    public static boolean APP_IS_CAMPUS      = false;          //是Campus还是Once 很重要 流程区别大
    /**
     * A single shared HashSet. It is not safe for concurrent modification, and entries stay until
     * removed explicitly.
     */
    public static Set<String> APP_SUPPORT_LANGUAGE  = new HashSet<>();

    
    public static String APP_SETTING_WALLET     = "1";  //当前支付方式 1为Credit  2为Cash   默认1  用于HOME界面UI展示、切换支付钱包时钱包转换
    public static String APP_SETTING_BALANCE    = "0";  //当前amount
    public static String APP_SETTING_CARDNUM    = "";   //卡片上的卡号
    public static String APP_SETTING_WALLETNAME = "";   //APP当前支付方式名称

    /**
     * Null until a points result is stored, so check before dereferencing.
     */
    public static AccountPoints accountPointsInfo = null;                      //accountPointsJson

    /**
     * Boxed Long. Compare with equals() or after unboxing, since == compares object identity for
     * values outside the small cached range. Assigning null makes arithmetic on it throw
     * NullPointerException.
     */
    public static Long    APP_SENDEATIME = 0l;        //进入验证码界面时 记录点击sendCode时间  用于计时器时间恢复
    public static int     APP_TRANSACTION_STATUS = 0;              //status 1-流程走通， 2、支付流程走了一半退出了（终结页面时退出也算）
    /**
     * Both lists are created once and shared for the process. A reload that only adds items keeps
     * entries from the earlier load unless the list is cleared first. ArrayList is not
     * thread-safe.
     */
    public static List<AccountBalance.AccountBalanceBean> APP_SUPPORT_WALLET_LIST = new ArrayList<>();
    public static List<AccountBalance.AccountBalanceBean> APP_SUCCESS_WALLET_LIST = new ArrayList<>();


    public static boolean IS_GETBALANCE               = false;    //Receipt界面 只有当AccontBalance成功且结果为true时 走总流程步骤4的操作
    public static String  ATRIUM_SIGN_IN_ID           = "";       //Atrium signin 后的id   //Deposit需要使用

    /**
     * Boxed like APP_SENDEATIME, so the same comparison and null rules apply to both timer fields.
     */
    public static Long verifyCodeTimer   = 0l;
    public static Long verifyCodeEndTime = 0l;
    public static String SEND_VERIFY_PHONE   = "";
    public static String SEND_VERIFY_EMAIL   = "";

    public static String  VC_VALIDATE_CONF  = "";   //PinCode校验配置
    public static String  API_STATUS        = "";
    public static String CBORD_INSTITUTION = "";
    public static String NEW_SERVER = "";
    public static String SERVICE_ONLY = "";

    public static int START_SUCC_TIMES = 0;                    //首次启动APP 后，成功次数
    public static int START_SUCC_TIMES_NORMAL = 0;             //正常启动APP 后，成功次数
    public static String NEW_MESSAGE_UPDATE_DATE = "";         //版本更新后的更新时间

    public static String WASHBOARD_URL          = "";                 //首页选选项所需要连接的URL(web)
    public static String LAUNDRY_PORTAL_VERSION = "";                 //洗衣服务版本号 V1为传统版本  V2为新版本
    public static String WASHBOARD_KEY          = "";                 //SESSION Key

    public static boolean NEED_SHOW_DIALOG_WHEN_CLICK_REMIND = false;
    public static String USER_EMAIL = "";

    /**
     * Null until assigned, so readers must check before use.
     */
    public static MobileService MOBILE_SERVICE_REQUEST;
    public static String APP_AES_KEY = "YOUR_APP_AES_KEY"; //AES KEY
    public static boolean APP_WALLETCARD_SUCCESS = false; //得到基本服务器信息后默认为false 当ATRIUM和WALLET接口批量调用成功完毕后将值置为true

    //################################### CURRENCY ########################################
    //1-include Currency_Symbol, 2-code_num, 3-language, 4-country, 5-decimal_point_display, 6-thousand_separator,

    public static int APP_MultiPay = 1;
    public static String  APP_Currency_Symbol = "$";   //货币label
    public static int APP_decimal_point_display = 1;      //=1 位小数 默认1位
    public static String APP_thousand_separator = ",";      //千位分隔符
    public static boolean APP_WALLET_HAVEATRIUM = false;           //标记AccountID 是否有ATRIUM_ID



    /**
     * CURRENT_LANGUAGE
     * 当前语言存于独立变量中，登录后重启APP默认取AppConfig.APP_SETTING_LANGUAGE;
     */
    public static String CURRENT_LANGUAGE;
    public static boolean APP_ATRIUM_SUCCESS        = false;
    public static boolean SUPPORT_KIOSOFT           = true;
    public static boolean ATRIUM_SIGN_IN            = false;

    public static String GOOGLEPAY_AMOUNT = "";                //Google Pay 服务器请求时带的Amount
    public static String GOOGLEPAY_COUNTRY_CODE = "";
    public static String GOOGLEPAY_CURRENCY_CODE = "";
    public static String GOOGLEPAY_GATEWAY = "";
    public static String GOOGLEPAY_GATEWAY_ID = "";
    public static String GOOGLEPAY_MERCHANT_ID = "";
    public static String GOOGLEPAY_MERCHANT_NAME = "";
    public static String GOOGLEPAY_APPTOKEN = "";
    public static String GOOGLEPAY_UNIQUE_MARK = "";
    public static String GOOGLEPAY_WORKING_ENVIRONMENT = "";
    public static String GOOGLEPAY_NOTIFY_TYPE = "";

    public static boolean APP_Support_Google = true;            // 全局支持GooglePay

    public static String CREDIT_CARD_REFUND = "0";
    public static String NEW_SERVER_PHASE_2 = "";              //新server2
    public static String CREDIT_BIND_URL    = "";              //split金额更改绑定卡片的URL
    public static String FIRST_NAME         = "";              //用户名字
    public static String LAST_NAME          = "";              //用户名字
    public static String SERVER_MERCADO_PAGO          = "";    //Merago Pago server
    public static String KS_API_UUID        = "";              //uuid
    /**
     * Evaluated once, when AppConfig is first loaded, so MyApplication.getInstance() must already
     * return the running application at that moment. The string then stays fixed for the whole
     * process. For example, an app name Foo and version 2.3 give Foo_v2.3.
     */
    public static String KS_API_UUID_SOURCE = Utils.getAppName(MyApplication.getInstance())
            + "_v" + Utils.getCurrentVersion(MyApplication.getInstance());//整个app 请求都扩展一个 version 参数
    public static String ZIPCODE = "";

}
