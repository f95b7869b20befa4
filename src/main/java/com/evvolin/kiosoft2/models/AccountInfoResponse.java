/*
 * Holds one account-information reply, with field names matching the reply's keys so Gson can fill
 * it by name; only creditPaymentType is renamed, through @SerializedName. Balances, points and
 * flags are all kept as strings and returned unparsed, so callers do any conversion. Nested static
 * classes carry the location block with its points settings, each laundry card, and each
 * campus-solution entry. Two helpers, getUserLocationUln and getUserLocationName, read through the
 * location block and turn a missing block or an empty value into an empty string so callers never
 * get null from them.
 */
package com.evvolin.kiosoft2.models;

import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class AccountInfoResponse {

    private String environment;
    private String offline;
    /**
     * Null when the reply has no location block; the two helper getters check for that before
     * reading, but the plain getter returns it as is.
     */
    private UserLocationBean user_location;
    /**
     * Left null, not empty, when the key is absent, because nothing here initialises it.
     */
    private List<LaundryCardBean> laundry_card_list;
    private String account_number;
    private String card_number;
    private String user_country;
    /**
     * Balances are strings; callers must parse them and handle null or non-numeric text
     * themselves.
     */
    private String account_balance;
    private String points;
    private String bonus_balance;
    private String user_mobile;
    private String credit_balance;
    /**
     * Flags such as this one are strings, and this class gives no meaning to their values.
     */
    private String alert;
    private String auto_refill;
    private String email;
    private String help_desk_phone;
    private String card_balance;
    private String card_type;
    private String country_code;
    private String suite;
    private String app_version;
    private String bank_card;
    private String card_bind;
    private String subaccount;
    private String service_only;
    private String third_user;
    private String referring;
    private String referral_ability;
    private String target_country;
    private String credit_bind_url;
    private String campus_bind_url;
    private String hide_refund;
    private String enable_laundry_card;
    private String first_name;
    private String last_name;
    private String enable_clean_alert;
    private List<CampusSolutionBean> campus_solution;
    //信用卡的支付类型
    @SerializedName("credit_payment_type") private String creditPaymentType;

    /**
     * Integer rather than int, so a missing status stays null instead of reading as 0; unboxing a
     * null status into an int throws NullPointerException.
     */
    private Integer status;

    public String getEnable_laundry_card() {
        return enable_laundry_card;
    }

    public void setEnable_laundry_card(String enable_laundry_card) {
        this.enable_laundry_card = enable_laundry_card;
    }

    /**
     * The location block of the reply. Its points field is a nested object, unlike the outer
     * string field of the same name.
     */
    public static class UserLocationBean {
        private String atrium_account;
        private String uln;
        private String zipcode;
        private String src;
        private String location_name;
        private PointsBean points;
        private String touchnet_wallet;

        public String getAtrium_account() {
            return atrium_account;
        }

        public void setAtrium_account(String atrium_account) {
            this.atrium_account = atrium_account;
        }

        public String getUln() {
            return uln;
        }

        public void setUln(String uln) {
            this.uln = uln;
        }

        public String getZipcode() {
            return zipcode;
        }

        public void setZipcode(String zipcode) {
            this.zipcode = zipcode;
        }

        public String getSrc() {
            return src;
        }

        public void setSrc(String src) {
            this.src = src;
        }

        public String getLocation_name() {
            return location_name;
        }

        public void setLocation_name(String location_name) {
            this.location_name = location_name;
        }

        public PointsBean getPoints() {
            return points;
        }

        public void setPoints(PointsBean points) {
            this.points = points;
        }

        public String getTouchnet_wallet() {
            return touchnet_wallet;
        }

        public void setTouchnet_wallet(String touchnet_wallet) {
            this.touchnet_wallet = touchnet_wallet;
        }

        /**
         * Points settings under the location; all three values are kept as strings with no
         * parsing.
         */
        public static class PointsBean {
            private String open;
            private String redeem_points;
            private String earn_points;

            public String getOpen() {
                return open;
            }

            public void setOpen(String open) {
                this.open = open;
            }

            public String getRedeem_points() {
                return redeem_points;
            }

            public void setRedeem_points(String redeem_points) {
                this.redeem_points = redeem_points;
            }

            public String getEarn_points() {
                return earn_points;
            }

            public void setEarn_points(String earn_points) {
                this.earn_points = earn_points;
            }
        }
    }

    /**
     * One entry of laundry_card_list. deleted_at is kept as a string and is not interpreted here.
     */
    public static class LaundryCardBean {
        private String id;
        private String deleted_at;
        private String laundry_card_number;
        private String cvc;

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getDeleted_at() {
            return deleted_at;
        }

        public void setDeleted_at(String deleted_at) {
            this.deleted_at = deleted_at;
        }

        public String getLaundry_card_number() {
            return laundry_card_number;
        }

        public void setLaundry_card_number(String laundry_card_number) {
            this.laundry_card_number = laundry_card_number;
        }

        public String getCvc() {
            return cvc;
        }

        public void setCvc(String cvc) {
            this.cvc = cvc;
        }
    }

    /**
     * One entry of campus_solution, pairing a type string with a card number; nothing here
     * restricts which type values may appear.
     */
    public static class CampusSolutionBean {
        private String type;
        private String card_number;

        public String getType() {
            return type;
        }

        public void setType(String type) {
            this.type = type;
        }

        public String getCard_number() {
            return card_number;
        }

        public void setCard_number(String card_number) {
            this.card_number = card_number;
        }
    }

    public String getEnvironment() {
        return environment;
    }

    public void setEnvironment(String environment) {
        this.environment = environment;
    }

    public String getOffline() {
        return offline;
    }

    public void setOffline(String offline) {
        this.offline = offline;
    }

    public UserLocationBean getUser_location() {
        return user_location;
    }

    public void setUser_location(UserLocationBean user_location) {
        this.user_location = user_location;
    }

    /**
     * Returns the location's uln, or an empty string when the block is missing or the value is
     * null or empty, because TextUtils.isEmpty is true for both null and zero length. For example,
     * a reply whose uln is absent and one whose uln is empty both give "".
     */
    public String getUserLocationUln(){
        return user_location != null && !TextUtils.isEmpty(user_location.getUln()) ? user_location.getUln() : "";
    }

    /**
     * Same rule as getUserLocationUln, applied to location_name: a missing block, a null name and
     * an empty name all give "".
     */
    public String getUserLocationName(){
        return user_location != null && !TextUtils.isEmpty(user_location.getLocation_name()) ?user_location.getLocation_name() :"";
    }

    /**
     * Returns the list reference held here, which may be null when the reply had no such key.
     */
    public List<LaundryCardBean> getLaundry_card_list() {
        return laundry_card_list;
    }

    public void setLaundry_card_list(List<LaundryCardBean> laundry_card_list) {
        this.laundry_card_list = laundry_card_list;
    }

    public String getAccount_number() {
        return account_number;
    }

    public void setAccount_number(String account_number) {
        this.account_number = account_number;
    }

    /**
     * The top-level card number, separate from the card_number inside each CampusSolutionBean
     * entry.
     */
    public String getCard_number() {
        return card_number;
    }

    public void setCard_number(String card_number) {
        this.card_number = card_number;
    }

    public String getUser_country() {
        return user_country;
    }

    public void setUser_country(String user_country) {
        this.user_country = user_country;
    }

    public String getAccount_balance() {
        return account_balance;
    }

    public void setAccount_balance(String account_balance) {
        this.account_balance = account_balance;
    }

    /**
     * The top-level string points, distinct from UserLocationBean.getPoints, which returns a
     * PointsBean.
     */
    public String getPoints() {
        return points;
    }

    public void setPoints(String points) {
        this.points = points;
    }

    public String getBonus_balance() {
        return bonus_balance;
    }

    public void setBonus_balance(String bonus_balance) {
        this.bonus_balance = bonus_balance;
    }

    public String getUser_mobile() {
        return user_mobile;
    }

    public void setUser_mobile(String user_mobile) {
        this.user_mobile = user_mobile;
    }

    public String getCredit_balance() {
        return credit_balance;
    }

    public void setCredit_balance(String credit_balance) {
        this.credit_balance = credit_balance;
    }

    public String getAlert() {
        return alert;
    }

    public void setAlert(String alert) {
        this.alert = alert;
    }

    public String getAuto_refill() {
        return auto_refill;
    }

    public void setAuto_refill(String auto_refill) {
        this.auto_refill = auto_refill;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getHelp_desk_phone() {
        return help_desk_phone;
    }

    public void setHelp_desk_phone(String help_desk_phone) {
        this.help_desk_phone = help_desk_phone;
    }

    public String getCard_balance() {
        return card_balance;
    }

    public void setCard_balance(String card_balance) {
        this.card_balance = card_balance;
    }

    public String getCard_type() {
        return card_type;
    }

    public void setCard_type(String card_type) {
        this.card_type = card_type;
    }

    public String getCountry_code() {
        return country_code;
    }

    public void setCountry_code(String country_code) {
        this.country_code = country_code;
    }

    public String getSuite() {
        return suite;
    }

    public void setSuite(String suite) {
        this.suite = suite;
    }

    public String getApp_version() {
        return app_version;
    }

    public void setApp_version(String app_version) {
        this.app_version = app_version;
    }

    public String getBank_card() {
        return bank_card;
    }

    public void setBank_card(String bank_card) {
        this.bank_card = bank_card;
    }

    public String getCard_bind() {
        return card_bind;
    }

    public void setCard_bind(String card_bind) {
        this.card_bind = card_bind;
    }

    public String getSubaccount() {
        return subaccount;
    }

    public void setSubaccount(String subaccount) {
        this.subaccount = subaccount;
    }

    public String getService_only() {
        return service_only;
    }

    public void setService_only(String service_only) {
        this.service_only = service_only;
    }

    public String getThird_user() {
        return third_user;
    }

    public void setThird_user(String third_user) {
        this.third_user = third_user;
    }

    public String getTarget_country() {
        return target_country;
    }

    public void setTarget_country(String target_country) {
        this.target_country = target_country;
    }

    public String getCredit_bind_url() {
        return credit_bind_url;
    }

    public void setCredit_bind_url(String credit_bind_url) {
        this.credit_bind_url = credit_bind_url;
    }

    public String getCampus_bind_url() {
        return campus_bind_url;
    }

    public void setCampus_bind_url(String campus_bind_url) {
        this.campus_bind_url = campus_bind_url;
    }

    public String getHide_refund() {
        return hide_refund;
    }

    public void setHide_refund(String hide_refund) {
        this.hide_refund = hide_refund;
    }

    public List<CampusSolutionBean> getCampus_solution() {
        return campus_solution;
    }

    public void setCampus_solution(List<CampusSolutionBean> campus_solution) {
        this.campus_solution = campus_solution;
    }

    /**
     * May return null; see the note on the field before unboxing.
     */
    public Integer getStatus() {
        return status;
    }

    public void setStatus(Integer status) {
        this.status = status;
    }

    public String getReferring() {
        return referring;
    }

    public void setReferring(String referring) {
        this.referring = referring;
    }

    public String getReferral_ability() {
        return referral_ability;
    }

    public void setReferral_ability(String referral_ability) {
        this.referral_ability = referral_ability;
    }

    public String getFirst_name() {
        return first_name;
    }

    public void setFirst_name(String first_name) {
        this.first_name = first_name;
    }

    public String getLast_name() {
        return last_name;
    }

    public void setLast_name(String last_name) {
        this.last_name = last_name;
    }

    public String getEnable_clean_alert() {
        return enable_clean_alert;
    }

    public void setEnable_clean_alert(String enable_clean_alert) {
        this.enable_clean_alert = enable_clean_alert;
    }

    /**
     * Filled from the credit_payment_type key, the one field whose Java name differs from its key.
     */
    public String getCreditPaymentType() {
        return creditPaymentType;
    }

    public void setCreditPaymentType(String creditPaymentType) {
        this.creditPaymentType = creditPaymentType;
    }
}
