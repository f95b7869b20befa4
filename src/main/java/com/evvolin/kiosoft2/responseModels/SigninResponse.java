/*
 * Gson fills these private fields by reflection, with no setters; the phone and third-party
 * sign-in replies extend this class with extra fields.
 */
package com.evvolin.kiosoft2.responseModels;

import com.google.gson.annotations.SerializedName;

/**
 * Gson model of the sign-in reply: the session and account of the signed-in user. card_no is
 * null when the user has no card.
 */
public class SigninResponse {
    @SerializedName("user_id")
    private String userId;
    @SerializedName("account_no")
    private String accountNo;
    @SerializedName("account_balance")
    private String accountBalance;
    private String token;
    @SerializedName("card_no")
    private String cardNo;
    @SerializedName("card_balance")
    private String cardBalance;
    private String bonus;
    private String referring;
    private String referred;
    private String phone;
    @SerializedName("account_referred")
    private String accountReferred;
    /** Base64 of the server's RSA public key (PEM text). */
    @SerializedName("public_key")
    private String publicKey;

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

    public String getCardNo() {
        return cardNo;
    }

    public String getCardBalance() {
        return cardBalance;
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

    public String getPhone() {
        return phone;
    }

    public String getAccountReferred() {
        return accountReferred;
    }

    public String getPublicKey() {
        return publicKey;
    }
}
