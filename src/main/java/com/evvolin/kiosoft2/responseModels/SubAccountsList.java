/*
 * Only SubBean carries data: the outer class has no fields, and each bean holds just the nickname.
 */
package com.evvolin.kiosoft2.responseModels;

/**
 * Sub-accounts of the signed-in user; the invite screen gets them as a JSON array of SubBean
 * ([{"nickname":..}]) in its "subList" extra.
 */
public class SubAccountsList {

    public static class SubBean {
        private String nickname;

        public String getNickname() {
            return nickname;
        }
    }
}
