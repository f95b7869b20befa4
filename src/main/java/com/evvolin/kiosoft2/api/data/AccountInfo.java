package com.evvolin.kiosoft2.api.data;

import com.google.gson.annotations.SerializedName;

/**
 * Gson model of the phone-code sign-in reply: the signed-in account.
 */
public class AccountInfo {
    private String phone;
    @SerializedName("user_id")
    private String userId;
    @SerializedName("account_no")
    private String accountNo;
    @SerializedName("account_balance")
    private String accountBalance;
    private String token;
    private String email;
    @SerializedName("auto_refill")
    private String autoRefill;
    private String bonus;
    private String referring;
    private String referred;
    @SerializedName("account_referred")
    private String accountReferred;
    @SerializedName("card_no")
    private String cardNo;
    @SerializedName("card_balance")
    private String cardBalance;
    @SerializedName("user_level")
    private String userLevel;
    private String status;
    /** Base64 of the server's RSA public key (PEM text). */
    @SerializedName("public_key")
    private String publicKey;

    public String getPhone() {
        return phone;
    }

    public String getUserId() {
        return userId;
    }

    public String getAccountNo() {
        return accountNo;
    }

    public String getAccountBalance() {
        return accountBalance;
    }

    public String getToken() {
        return token;
    }

    public String getEmail() {
        return email;
    }

    public String getAutoRefill() {
        return autoRefill;
    }

    public String getBonus() {
        return bonus;
    }

    public String getReferring() {
        return referring;
    }

    public String getReferred() {
        return referred;
    }

    public String getAccountReferred() {
        return accountReferred;
    }

    public String getCardNo() {
        return cardNo;
    }

    public String getCardBalance() {
        return cardBalance;
    }

    public String getUserLevel() {
        return userLevel;
    }

    public String getStatus() {
        return status;
    }

    public String getPublicKey() {
        return publicKey;
    }
}
