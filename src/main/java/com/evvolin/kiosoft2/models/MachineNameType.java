/*
 * Maps two-letter machine-name prefixes to integer type codes. Each constant pairs a prefix with a
 * code, and getTypeValue matches an incoming name against those prefixes and returns the matching
 * code, or 0 when nothing applies. Five constants share code 3 and are handled by one combined
 * check.
 */
package com.evvolin.kiosoft2.models;

import com.evvolin.kiosoft2.utils.AppDict;

/**
 * 控制器机型名
 */
public enum MachineNameType {
    /**
     * Top load washers on Kiosk
     */
    MACHINE_LO("LO", 21),
    /**
     * Front load washers on Kiosk
     */
    MACHINE_LF("LF", 22),
    MACHINE_CO("CO", 23),
    MACHINE_CF("CF", 24),
    /**
     * Top load washers off Kiosk
     */
    MACHINE_SO("SO", 11),
    /**
     * Front load washers off Kiosk
     */
    MACHINE_SF("SF", 12),
    MACHINE_DO("DO", 13),
    MACHINE_DF("DF", 14),



    MACHINE_AO("AO", 31),
    MACHINE_AF("AF", 32),

    MACHINE_BO("BO", 41),
    MACHINE_BF("BF", 42),

    MACHINE_EO("EO", 51),
    MACHINE_EF("EF", 52),
    /**
     * CSBoost.特指csboost外面刷卡转移干衣
     */
    MACHINE_SC("SC", 3),
    /**
     * CSBoost.特指csboost外面刷卡转移干衣
     */
    MACHINE_SD("SD", 3),
    /**
     * CSBoost.特指csboost外面刷卡转移洗衣
     */
    MACHINE_WS("WS", 3),
    /**
     * CSBoost.特指csboost里面刷卡
     */
    MACHINE_CS("CS", 3),
    /**
     * CSBoost.特指csboost外面刷卡转移干衣
     */
    MACHINE_CE("CE", 3);


    /**
     * Not final and exposed through setters, so a change alters the constant for the whole
     * process, including later prefix matching in getTypeValue.
     */
    private String name;
    private int type;

    MachineNameType(String name, int type) {
        this.name = name;
        this.type = type;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    /**
     * All prefixes are distinct two-letter strings, so at most one test can match and the order of
     * the checks doesn't change the result. For example, "LF07" matches LF and returns 22, while
     * "XY1" matches nothing and returns 0. A null name throws NullPointerException at the first
     * startsWith.
     */
    public static int getTypeValue(String machineName) {
        if (machineName.startsWith(MACHINE_LO.getName())) {
            return MACHINE_LO.getType();
        }
        if (machineName.startsWith(MACHINE_LF.getName())) {
            return MACHINE_LF.getType();
        }
        if (machineName.startsWith(MACHINE_CO.getName())) {
            return MACHINE_CO.getType();
        }
        if (machineName.startsWith(MACHINE_CF.getName())) {
            return MACHINE_CF.getType();
        }
        if (machineName.startsWith(MACHINE_SO.getName())) {
            return MACHINE_SO.getType();
        }
        if (machineName.startsWith(MACHINE_SF.getName())) {
            return MACHINE_SF.getType();
        }
        if (machineName.startsWith(MACHINE_DO.getName())) {
            return MACHINE_DO.getType();
        }
        if (machineName.startsWith(MACHINE_DF.getName())) {
            return MACHINE_DF.getType();
        }

        if (machineName.startsWith(MACHINE_AO.getName())) {
            return MACHINE_AO.getType();
        }
        if (machineName.startsWith(MACHINE_AF.getName())) {
            return MACHINE_AF.getType();
        }

        if (machineName.startsWith(MACHINE_BO.getName())) {
            return MACHINE_BO.getType();
        }
        if (machineName.startsWith(MACHINE_BF.getName())) {
            return MACHINE_BF.getType();
        }

        // EO and EF count only when AppDict.isHASH() is true; otherwise an EO or EF name matches
        // none of the later prefixes and returns 0.
        if (machineName.startsWith(MACHINE_EO.getName()) && AppDict.isHASH()) {
            return MACHINE_EO.getType();
        }
        if (machineName.startsWith(MACHINE_EF.getName()) && AppDict.isHASH()) {
            return MACHINE_EF.getType();
        }
        // SC, SD, WS, CS and CE all return MACHINE_CS's code, which is also 3 for each of the
        // other four.
        if (machineName.startsWith(MACHINE_SC.getName()) ||
                machineName.startsWith(MACHINE_SD.getName()) ||
                machineName.startsWith(MACHINE_WS.getName()) ||
                machineName.startsWith(MACHINE_CS.getName()) ||
                machineName.startsWith(MACHINE_CE.getName())) {
            return MACHINE_CS.getType();
        }
        return 0;
    }
}
