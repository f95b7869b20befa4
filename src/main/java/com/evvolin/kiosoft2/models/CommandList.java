/*
 * Gathers two-letter command codes as string constants so code elsewhere can compare or send them
 * by name instead of writing literals. The class has no state or methods. Each constant is public
 * static final, so the Java compiler copies its value into any class that reads it, and changing a
 * value means rebuilding those classes. Some values repeat: HardCode and Command_AR both hold
 * "AR". Command_SC, Command_CO, Command_CF and Command_CS use the same letters as MachineNameType
 * names, so a two-letter string alone does not say which list it belongs to.
 */
package com.evvolin.kiosoft2.models;

/**
 * 命令代号
 */

public class CommandList {
    /**
     * 硬编码的命令
     */
    public static final String HardCode = "AR";
    /**
     * 功能选择菜单
     */
    public static final String Command_AE = "AE";
    /**
     * Add clothes
     */
    public static final String Command_SE = "SE";
    /**
     * loadcard充值界面
     */
    public static final String Command_LP = "LP";
    /**
     * Transfer mode选择转移模式
     */
    public static final String Command_RB = "RB";
    /**
     * choose rooms 选择房间号
     */
    public static final String Command_RS = "RS";
    /**
     * 选择洗衣机
     */
    public static final String Command_SU = "SU";
    /**
     * Calendar Mode日历模式
     */
    public static final String Command_CM = "CM";
    /**
     * Calendar Mode确认 日历模式下的确认支付界面
     */
    public static final String Command_CF = "CF";
    /**
     * Password Processing
     */
    public static final String Command_TK = "TK";
    /**
     * Receipt付款或充值完成
     */
    public static final String Command_RP = "RP";
    /**
     * communication通信
     */
    public static final String Command_NC = "NC";
    /**
     * Trans商品选择界面
     */
    public static final String Command_TP = "TP";
    /**
     * Promo优惠券选择界面
     */
    public static final String Command_PT = "PT";
    /**
     * Buy-in商品选择界面
     */
    public static final String Command_IT = "IT";
    /**
     * Time Maximum 选择时长
     */
    public static final String Command_TN = "TN";
    /**
     * LP商品显示并选择 提交订单
     */
    public static final String Command_GP = "GP";
    /**
     * Start Order 开始订单
     */
    public static final String Command_SP = "SP";
    /**
     * Choose payment method 选择支付方式界面
     */
    public static final String Command_CO = "CO";
    /**
     * card Reversal
     */
    public static final String Command_CG = "CG";
    /**
     * login
     */
    public static final String Command_EA = "EA";
    /**
     * 设置页面
     */
    public static final String Command_SK = "SK";
    /**
     * Has no description here; its value equals MachineNameType.MACHINE_SC's name, though the two
     * are unrelated constants.
     */
    public static final String Command_SC = "SC";
    /**
     * Command Serial Start 开始序列号设置
     */
    public static final String Command_NS = "NS";
    /**
     * Command Serial End 结束序列号设置
     */
    public static final String Command_NR = "NR";
    /**
     * Command Dfu Start 开始升级
     */
    public static final String Command_ND = "ND";
    /**
     * Command ESKIOSK
     */
    public static final String Command_EK = "EK";

    /**
     * ESkiosk升级
     */
    public static final String Command_UT = "UT";
    /**
     * FIND USER CARD
     * 查找CARD
     */
    public static final String Command_FU = "FU";
    /**
     * 卡种列表，用户可选
     */
    public static final String Command_CS = "CS";
    /**
     * 获得卡
     */
    public static final String Command_GE = "GE";
    /**
     * BANKCARD方式的充值界面
     */
    public static final String Command_SM = "SM";
    public static final String Command_GV = "GV";


    /**
     * 选择清洁项
     */
    public static final String Command_CB = "CB";

    /**
     * Same value as HardCode, so a comparison against either constant matches the same incoming
     * code.
     */
    public static final String Command_AR = "AR";
    /**
     * These codes carry no description here; their meaning lies with the code that sends or reads
     * them.
     */
    public static final String Command_CI = "CI";
    public static final String Command_CU = "CU";
    public static final String Command_EE = "EE";
    public static final String Command_FC = "FC";
    public static final String Command_GI = "GI";
    public static final String Command_GR = "GR";
    public static final String Command_LC = "LC";
    public static final String Command_TD = "TD";
    public static final String Command_VI = "VI";
    public static final String Command_VK = "VK";

    /**
     * These three use names outside the Command_ pattern but share the same two-letter string
     * space, so a new code must avoid their values to stay distinguishable.
     */
    public static final String SetValuetoken = "ST";
    public static final String GetValuetoken = "GT";
    public static final String GetAmountcents = "GA";
}
