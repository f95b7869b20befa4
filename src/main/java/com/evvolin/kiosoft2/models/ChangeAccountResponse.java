/*
 * Gson reads data into DataBean rows by field name, so the snake_case names must match the reply;
 * data is null when the reply has no data key.
 */
package com.evvolin.kiosoft2.models;

import java.util.List;

/**
 * Gson model of the accounts the user may switch to (main accounts of which it is a sub-account).
 */
public class ChangeAccountResponse {
    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    /**
     * One account row; the setters let rows be built or edited in code as well.
     */
    public static class DataBean {
        private String email;
        private String user_id;
        private String account_number;
        /** Local row state, not sent by the server. */
        private boolean seleted;

        public String getEmail() {
            return email;
        }

        public void setEmail(String email) {
            this.email = email;
        }

        public String getUser_id() {
            return user_id;
        }

        public void setUser_id(String user_id) {
            this.user_id = user_id;
        }

        public String getAccount_number() {
            return account_number;
        }

        public void setAccount_number(String account_number) {
            this.account_number = account_number;
        }

        public boolean isSeleted() {
            return seleted;
        }

        /**
         * Selection lives only on the object, so a fresh reply starts with every row unselected.
         */
        public void setSeleted(boolean seleted) {
            this.seleted = seleted;
        }
    }
}
