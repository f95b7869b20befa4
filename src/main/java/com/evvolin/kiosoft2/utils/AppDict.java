/*
 * Identifies which branded build is running by comparing the installed package name, read through
 * AppUtils.getPackageName(AppUtils.getAppContext()), with string constants kept in the nested Dict
 * interface. Each single check tests one package, while isCampus, isLatinAmerica,
 * isLatinAmericaNotHardVendorId and isMercadoPago test membership in fixed groups. Nothing is
 * cached: each call reads the package name again, so results follow whatever AppUtils reports at
 * that moment. Each isNot method returns the inverse of the matching isX method for the same
 * constant.
 */
package com.evvolin.kiosoft2.utils;

import android.content.Context;

/**
 * 字典
 */
public class AppDict {

    /**
     * 字典
     */
    public interface Dict {
        //公共pakageName变量
        String App_ALS = "com.tti.kiosoftals";
        /**
         * Fields declared in an interface are implicitly public static final, so each entry is a
         * compile-time package-name constant that callers reach as AppDict.Dict.NAME.
         */
        String App_Aadvantage = "com.tti.aadvantage";
        String App_Aaxon = "com.kiosoft.aaxonpay";
        String App_BDS = "com.tti.kiosoftbds";
        String App_Caleco = "com.tti.caleco";
        String App_Ceclaundrypay = "com.tti.ceclaundrypay";
        String App_Clothesline = "com.kiosoft.clothesline";
        String App_Coinamatic = "com.coinamatic.cpmobile";
        /**
         * App_Cpmobile holds the same string as App_CleanPay below, so isCpmobile and isCleanPay
         * give the same answer for any non-null package name.
         */
        String App_Cpmobile = "com.evvolin.kiosoft2";
        String App_Hercules = "com.tti.kiosofthercules";
        String App_KiosoftWash = "com.kiosoft.kiosoftwash";
        String App_Laundryvalue = "com.kiosoft.laundryvalue";
        String App_Sudkick = "com.kiosoft.sudkick";
        String App_TLC = "com.kiosoft.tlc";


        String APP_AVSPINCYCLE = "com.tti.avspincycle";
        String APP_KIOSOFT_CAMPUS = "com.kiosoft.kiosoftcampus";
        String APP_HWASHMOBILE = "com.tti.hwashmobile";

        String APP_CLEAN_CASH = "com.kiosoft.cleancash";

        String APP_UWash = "com.kiosoft.uwash";
        String APP_CALECO_CAMPUS = "com.tti.calecocampus";
        String APP_PIERCEPAY = "com.kiosoft.piercepay";
        String App_PILIP = "com.tti.exatech";
        String App_CleanPay = "com.evvolin.kiosoft2";

        /**
         * This string differs from APP_KIOSOFT_CAMPUS. Both are in the isCampus group, but only
         * APP_KIOSOFT_CAMPUS makes isKiosoftCampus true.
         */
        String App_HERCULES_CAMPUS = "com.kiosoft.campus";
        String APP_CLOTHEALINE_CAMPUS = "com.kiosoft.clotheslinecampus";

        String APP_WASHLAVA_CAMPUS = "com.kiosoft.washlavacampus";

        String App_MayalavPay = "com.kiosoft.mayalavpay";

        String App_ProntopayColombia = "com.kiosoft.prontopaycolombia";
        String APP_Lavanti = "com.kiosoft.lavanti";
        String APP_LAVAX = "com.kiosoft.lavax";
        String APP_Multihousing = "com.kiosoft.multihousing";
        String App_SerfacPay = "com.kiosoft.serfacpay";
        String App_Lavaya = "com.kiosoft.lavaya";
        String App_EcoPay = "com.kiosoft.ecopay";
        String App_UltraPay = "com.kiosoft.ultrapay";
        String App_ProntopayChile = "com.kiosoft.prontopaychile";
        String App_ProntopayPeru = "com.kiosoft.prontopayperu";
        String App_ActivPay = "com.kiosoft.activpay";
        String App_NWLPay = "com.tti.nwlaundrypay";
        String App_NAL = "com.tti.nallaundrypay";
        String App_JLSPay = "com.tti.justinlaundrypay";
        String App_WASHCOPay = "com.tti.washcopay";
        String App_WASHClEANPay = "com.tti.washcleanpay";
    }

    public static boolean isKiosoftCampus() {
        // The constant is the receiver of equals, so a null package name gives false instead of an
        // exception. Every single-package check here uses this form except isCleanPay.
        return Dict.APP_KIOSOFT_CAMPUS.equals(AppUtils.getPackageName(AppUtils.getAppContext()));
    }

    //是否是校园版的包名
    public static boolean isCampus() {
        // The name is read once into a local, then compared with the five campus constants. A
        // brand's plain, non-campus package gives false here. APP_KIOSOFT_CAMPUS is in this group,
        // so when isKiosoftCampus is true, this method is true as well.
        String packageName = AppUtils.getPackageName(AppUtils.getAppContext());
        return Dict.APP_CLOTHEALINE_CAMPUS.equals(packageName) || Dict.APP_KIOSOFT_CAMPUS.equals(packageName)
                || Dict.APP_CALECO_CAMPUS.equals(packageName) || Dict.APP_WASHLAVA_CAMPUS.equals(packageName)
                || Dict.App_HERCULES_CAMPUS.equals(packageName);
    }

    public static boolean isHASH() {
        return Dict.APP_HWASHMOBILE.equals(AppUtils.getPackageName(AppUtils.getAppContext()));
    }

    public static boolean isUWash() {
        return Dict.APP_UWash.equals(AppUtils.getPackageName(AppUtils.getAppContext()));
    }

    public static boolean isCleanCash() {
        return Dict.APP_CLEAN_CASH.equals(AppUtils.getPackageName(AppUtils.getAppContext()));
    }

    public static boolean isWASHCOPay() {
        return Dict.App_WASHCOPay.equals(AppUtils.getPackageName(AppUtils.getAppContext()));
    }

    public static boolean isPIERCEPAY() {
        return Dict.APP_PIERCEPAY.equals(AppUtils.getPackageName(AppUtils.getAppContext()));
    }

    /**
     * App_KiosoftWash is in all three Latin-America groups below. A build that is true here is
     * therefore also true for isLatinAmerica, isLatinAmericaNotHardVendorId and isMercadoPago.
     */
    public static boolean isKiosoftWash() {
        return Dict.App_KiosoftWash.equals(AppUtils.getPackageName(AppUtils.getAppContext()));
    }

    public static boolean isWASHCLEANPay() {
        return Dict.App_WASHClEANPay.equals(AppUtils.getPackageName(AppUtils.getAppContext()));
    }


    public static boolean isCpmobile() {
        return Dict.App_Cpmobile.equals(AppUtils.getPackageName(AppUtils.getAppContext()));
    }

    /**
     * Inverse of isCpmobile. Because App_CleanPay holds the same string, this is also false for
     * that build.
     */
    public static boolean isNotCpmobile(Context context) {
        return !Dict.App_Cpmobile.equals(AppUtils.getPackageName(AppUtils.getAppContext()));
    }

    public static boolean isClothesline() {
        return Dict.App_Clothesline.equals(AppUtils.getPackageName(AppUtils.getAppContext()));
    }

    public static boolean isNotClothesline(Context context) {
        return !Dict.App_Clothesline.equals(AppUtils.getPackageName(AppUtils.getAppContext()));
    }

    public static boolean isAaxon() {
        return Dict.App_Aaxon.equals(AppUtils.getPackageName(AppUtils.getAppContext()));
    }

    public static boolean isCaleco() {
        return Dict.App_Caleco.equals(AppUtils.getPackageName(AppUtils.getAppContext()));
    }

    public static boolean isNotAaxon(Context context) {
        return !Dict.App_Aaxon.equals(AppUtils.getPackageName(AppUtils.getAppContext()));
    }


    public static boolean isNotCaleco(Context context) {
        return !Dict.App_Caleco.equals(AppUtils.getPackageName(AppUtils.getAppContext()));
    }

    public static boolean isALS() {
        return Dict.App_ALS.equals(AppUtils.getPackageName(AppUtils.getAppContext()));
    }

    public static boolean isNotALS(Context context) {
        return !Dict.App_ALS.equals(AppUtils.getPackageName(AppUtils.getAppContext()));
    }

    public static boolean isHercules() {
        return Dict.App_Hercules.equals(AppUtils.getPackageName(AppUtils.getAppContext()));
    }

    public static boolean isNotHercules(Context context) {
        return !Dict.App_Hercules.equals(AppUtils.getPackageName(AppUtils.getAppContext()));
    }

    public static boolean isBDS() {
        return Dict.App_BDS.equals(AppUtils.getPackageName(AppUtils.getAppContext()));
    }

    public static boolean isNotBDS(Context context) {
        return !Dict.App_BDS.equals(AppUtils.getPackageName(AppUtils.getAppContext()));
    }

    public static boolean isCoinamatic() {
        return Dict.App_Coinamatic.equals(AppUtils.getPackageName(AppUtils.getAppContext()));
    }

    public static boolean isNotCoinamatic(Context context) {
        return !Dict.App_Coinamatic.equals(AppUtils.getPackageName(AppUtils.getAppContext()));
    }

    public static boolean isTLC() {
        return Dict.App_TLC.equals(AppUtils.getPackageName(AppUtils.getAppContext()));
    }

    public static boolean isNotTLC(Context context) {
        return !Dict.App_TLC.equals(AppUtils.getPackageName(AppUtils.getAppContext()));
    }

    public static boolean isAadvantage() {
        return Dict.App_Aadvantage.equals(AppUtils.getPackageName(AppUtils.getAppContext()));
    }

    /**
     * Unlike the other isNot methods, this one takes no argument. It returns the inverse of
     * isAadvantage.
     */
    public static boolean isNotAadvantage() {
        return !Dict.App_Aadvantage.equals(AppUtils.getPackageName(AppUtils.getAppContext()));
    }

    public static boolean isCeclaundrypay() {
        return Dict.App_Ceclaundrypay.equals(AppUtils.getPackageName(AppUtils.getAppContext()));
    }

    public static boolean isNotCeclaundrypay(Context context) {
        return !Dict.App_Ceclaundrypay.equals(AppUtils.getPackageName(AppUtils.getAppContext()));
    }

    public static boolean isLaundryvalue() {
        return Dict.App_Laundryvalue.equals(AppUtils.getPackageName(AppUtils.getAppContext()));
    }

    public static boolean isNotLaundryvalue(Context context) {
        return !Dict.App_Laundryvalue.equals(AppUtils.getPackageName(AppUtils.getAppContext()));
    }

    public static boolean isSudkick() {
        return Dict.App_Sudkick.equals(AppUtils.getPackageName(AppUtils.getAppContext()));
    }

    public static boolean isNotSudkick(Context context) {
        return !Dict.App_Sudkick.equals(AppUtils.getPackageName(AppUtils.getAppContext()));
    }

    public static boolean isPILIP() {
        return Dict.App_PILIP.equals(AppUtils.getPackageName(AppUtils.getAppContext()));
    }

    /**
     * Here equals is called on the fetched name rather than on the constant, so this check needs a
     * non-null package name. A null name raises NullPointerException instead of giving false.
     */
    public static boolean isCleanPay() {
        return AppUtils.getPackageName(AppUtils.getAppContext()).equals(Dict.App_CleanPay);
    }

    public static boolean isAVSPINCYCLE() {
        return Dict.APP_AVSPINCYCLE.equals(AppUtils.getPackageName(AppUtils.getAppContext()));
    }

    /**
     * App_EcoPay, like App_KiosoftWash and App_SerfacPay, is in all three Latin-America groups. A
     * true result here implies true from each of those group checks.
     */
    public static boolean isEcoPay() {
        return Dict.App_EcoPay.equals(AppUtils.getPackageName(AppUtils.getAppContext()));
    }

    public static boolean isSerfacPay() {
        return Dict.App_SerfacPay.equals(AppUtils.getPackageName(AppUtils.getAppContext()));
    }

    public static boolean isUltraPay() {
        return Dict.App_UltraPay.equals(AppUtils.getPackageName(AppUtils.getAppContext()));
    }

    public static boolean isActivPay() {
        return Dict.App_ActivPay.equals(AppUtils.getPackageName(AppUtils.getAppContext()));
    }

    //是否是走美洲编号的系统
    public static boolean isLatinAmerica() {
        // The package name is read once and equals is called on it. A null name therefore throws
        // rather than returning false, and the same holds for the two group checks that follow.
        String packageName = AppUtils.getPackageName(AppUtils.getAppContext());
        // These 13 packages are a superset of both related groups. All six packages of
        // isLatinAmericaNotHardVendorId appear here, and the twelve of isMercadoPago are this list
        // minus App_Lavaya. Each list is separate, so adding a package to one group does not add
        // it to the others.
        if (packageName.equals(AppDict.Dict.APP_LAVAX) || packageName.equals(AppDict.Dict.APP_Lavanti) ||
                packageName.equals(AppDict.Dict.APP_Multihousing) || packageName.equals(AppDict.Dict.App_ProntopayChile) ||
                packageName.equals(AppDict.Dict.App_ProntopayPeru) || packageName.equals(AppDict.Dict.App_ProntopayColombia) ||
                packageName.equals(AppDict.Dict.App_SerfacPay) || packageName.equals(AppDict.Dict.App_MayalavPay) ||
                packageName.equals(AppDict.Dict.App_KiosoftWash) || packageName.equals(AppDict.Dict.App_EcoPay) ||
                packageName.equals(AppDict.Dict.App_ActivPay) || packageName.equals(AppDict.Dict.App_UltraPay)
                || packageName.equals(AppDict.Dict.App_Lavaya)
        ) {
            return true;
        }
        return false;
    }

    //是否是不走硬件编号的美洲包名
    public static boolean isLatinAmericaNotHardVendorId() {
        // This is a six-package subset of isLatinAmerica. For example, an App_ProntopayPeru build
        // is true in isLatinAmerica but false here, while an App_EcoPay build is true in both.
        String packageName = AppUtils.getPackageName(AppUtils.getAppContext());
        if (packageName.equals(AppDict.Dict.APP_Lavanti) || packageName.equals(AppDict.Dict.APP_LAVAX) ||
                packageName.equals(AppDict.Dict.APP_Multihousing) || packageName.equals(AppDict.Dict.App_EcoPay) || packageName.equals(AppDict.Dict.App_KiosoftWash)
                || packageName.equals(AppDict.Dict.App_SerfacPay)
        ) {
            return true;
        }
        return false;
    }


    public static boolean isMercadoPago() {
        // The same twelve packages as isLatinAmerica except App_Lavaya. An App_Lavaya build
        // therefore reports true from isLatinAmerica and false here.
        String packageName = AppUtils.getPackageName(AppUtils.getAppContext());
        if (packageName.equals(AppDict.Dict.App_KiosoftWash) || packageName.equals(AppDict.Dict.App_SerfacPay) ||
                packageName.equals(AppDict.Dict.App_UltraPay) || packageName.equals(AppDict.Dict.APP_Lavanti) ||
                packageName.equals(AppDict.Dict.APP_LAVAX) || packageName.equals(AppDict.Dict.APP_Multihousing) ||
                packageName.equals(AppDict.Dict.App_MayalavPay) || packageName.equals(AppDict.Dict.App_ProntopayChile) ||
                packageName.equals(AppDict.Dict.App_ProntopayColombia) || packageName.equals(AppDict.Dict.App_ProntopayPeru) ||
                packageName.equals(AppDict.Dict.App_EcoPay) || packageName.equals(AppDict.Dict.App_ActivPay)
        ) {
            return true;
        }
        return false;
    }

    public static boolean isMultihousing() {
        return Dict.APP_Multihousing.equals(AppUtils.getPackageName(AppUtils.getAppContext()));
    }

    public static boolean isMayalavPay() {
        return Dict.App_MayalavPay.equals(AppUtils.getPackageName(AppUtils.getAppContext()));
    }

    public static boolean isProntopayChile() {
        return Dict.App_ProntopayChile.equals(AppUtils.getPackageName(AppUtils.getAppContext()));
    }

    public static boolean isProntopayColombia() {
        return Dict.App_ProntopayColombia.equals(AppUtils.getPackageName(AppUtils.getAppContext()));
    }

    public static boolean isProntopayPeru() {
        return Dict.App_ProntopayPeru.equals(AppUtils.getPackageName(AppUtils.getAppContext()));
    }

    public static boolean isLavax() {
        return Dict.APP_LAVAX.equals(AppUtils.getPackageName(AppUtils.getAppContext()));
    }

    public static boolean isLavanti() {
        return Dict.APP_Lavanti.equals(AppUtils.getPackageName(AppUtils.getAppContext()));
    }

    public static boolean isLavaya() {
        return Dict.App_Lavaya.equals(AppUtils.getPackageName(AppUtils.getAppContext()));
    }

    /**
     * App_NWLPay, App_NAL and App_JLSPay belong to none of the group checks above, so only these
     * single-package methods identify those builds.
     */
    public static boolean isNWLPay() {
        return Dict.App_NWLPay.equals(AppUtils.getPackageName(AppUtils.getAppContext()));
    }

    public static boolean isNAL() {
        return Dict.App_NAL.equals(AppUtils.getPackageName(AppUtils.getAppContext()));
    }

    public static boolean isJLSPay() {
        return Dict.App_JLSPay.equals(AppUtils.getPackageName(AppUtils.getAppContext()));
    }

}
