/*
 * Gson-mapped location reply: status, a nested Location object with most per-location flags, email
 * and portal versions, rooms, payment methods grouped in a list of lists, and a few top-level
 * settings. Most getters forward to the nested Location; some swap a missing value for a default
 * ("0" or ""). Room can be sorted by name without regard to case.
 */
package com.evvolin.kiosoft2.responseModels;

import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class LocationResponse {
    @SerializedName("status")
    private String status;
    /**
     * Most top-level getters read through this object, so it has to be present in the reply for
     * them to work.
     */
    @SerializedName("location")
    private Location location;
    @SerializedName("email_verify_status")
    String emailVerifyStatus;
    @SerializedName("laundry_portal_version")
    String laundryPortalVersion;
    @SerializedName("src")
    private String src;
    @SerializedName("phase_version")
    private String phaseVersion;
    @SerializedName("rooms")
    private List<Room> rooms;
    /**
     * The JSON "payment_method" value is an array of arrays, mapped to groups of PaymentMethod.
     */
    @SerializedName("payment_method")
    private List<List<PaymentMethod>> paymentMethods;
    @SerializedName("mobile_service_request")
    MobileService mobileService;
    @SerializedName("vc_validate_conf")
    private String vcValidateConf;
    @SerializedName("credit_card_refund")
    private String creditCardRefund;

    public String getBonusAbility() {
        return location.getBonusAbility();
    }

    public String getBtCapability() {
        return location.getBtCapability();
    }

    /**
     * TextUtils.isEmpty treats null and "" alike, so either one becomes "0".
     */
    public String getCashOpen() {
        if (TextUtils.isEmpty(location.getCash_to_app()))
            return "0";
        else
            return location.getCash_to_app();
    }


    /**
     * Only null is replaced by ""; an empty string passes through unchanged, unlike getCashOpen.
     */
    public String getCbord_institution() {
        if (location.getCbord_institution() == null)
            return "";
        else
            return location.getCbord_institution();
    }

    /**
     * Only a null value gives the "0" default; any sent string, even "", is returned as it is.
     */
    public String getCreditCardRefund() {
        if (creditCardRefund == null)
            return "0";
        else
            return creditCardRefund;
    }

    public String getDeviceType() {
        return location.getDeviceType();
    }

    public String getEmailVerifyStatus() {
        return emailVerifyStatus;
    }

    public String getEncryption() {
        return location.getEncryption();
    }

    public String getFacebookAbility() {
        return location.getFacebookAbility();
    }

    public String getGoogleAbility() {
        return location.getGoogleAbility();
    }

    public String getHideRefund() {
        return location.getHideRefund();
    }

    public String getLaundryPortalVersion() {
        return laundryPortalVersion;
    }

    public String getLocationId() {
        return location.getLocationId();
    }

    public String getLocationName() {
        return location.getLocationName();
    }

    /**
     * Returns the location's "machine_selection_method" value.
     */
    public String getMethod() {
        return location.getSelectionMethode();
    }

    public String getMobilCapability() {
        return location.getMobilCapability();
    }

    public MobileService getMobileService() {
        return mobileService;
    }

    public String getNewServer() {
        return location.getNewServer();
    }

    public String getOffline() {
        return location.getOffline();
    }

    public List<List<PaymentMethod>> getPaymentMethods() {
        return paymentMethods;
    }

    /**
     * A reply without "phase_version" gives "" instead of null.
     */
    public String getPhaseVersion() {
        if (phaseVersion == null)
            return "";
        else
            return phaseVersion;
    }

    /**
     * Reads the points field directly: with no "points" object the result is "0"; with one whose
     * "open" is absent the result is null.
     */
    public String getPointsOpen() {
        if (location.points == null)
            return "0";
        else
            return location.getPoints().getOpen();
    }

    public String getReferalAbility() {
        return location.getReferalAbility();
    }

    public List<Room> getRooms() {
        return rooms;
    }

    public String getServiceOnly() {
        return location.getServiceOnly();
    }

    public String getSiteCode() {
        return location.getSiteCode();
    }

    public String getSmsAbility() {
        return location.getSmsAbility();
    }

    public String getSrc() {
        return src;
    }

    public String getUln() {
        return location.getUln();
    }

    public String getVcValidateConf() {
        return vcValidateConf;
    }

    public String getZipCode() {
        return location.getZipCode();
    }


    public void setCreditCardRefund(String creditCardRefund) {
        this.creditCardRefund = creditCardRefund;
    }

    public void setMobileService(MobileService mobileService) {
        this.mobileService = mobileService;
    }

    public void setPaymentMethods(List<List<PaymentMethod>> paymentMethods) {
        this.paymentMethods = paymentMethods;
    }

    public void setPhaseVersion(String phaseVersion) {
        this.phaseVersion = phaseVersion;
    }

    public void setVcValidateConf(String vcValidateConf) {
        this.vcValidateConf = vcValidateConf;
    }

    /**
     * Inner (non-static) class that Gson fills from the "location" object; every value is kept as
     * a string as sent, apart from points.
     */
    public class Location {
        @SerializedName("location_id")
        String locationId;
        @SerializedName("device_type")
        String deviceType;
        @SerializedName("location_name")
        String locationName;
        @SerializedName("sitecode")
        String siteCode;
        @SerializedName("uln")
        String uln;
        /**
         * Nested object whose only value is "open"; getPointsOpen checks this field for null
         * before reading it.
         */
        @SerializedName("points")
        Points points;
        @SerializedName("cash_to_app")
        String cash_to_app;
        public String getCash_to_app() {
            return cash_to_app;
        }

        public void setCash_to_app(String cash_to_app) {
            this.cash_to_app = cash_to_app;
        }

        @SerializedName("new_server")
        String newServer;
        @SerializedName("zipcode")
        String zipCode;
        @SerializedName("google_ability")
        String googleAbility;
        @SerializedName("facebook_ability")
        String facebookAbility;
        @SerializedName("offline")
        String offline;
        @SerializedName("hide_refund")
        String hideRefund;
        @SerializedName("service_only")
        String serviceOnly;
        @SerializedName("bluetooth_capability")
        String btCapability;
        @SerializedName("cbord_institution")
        String cbord_institution;

        public void setCbord_institution(String cbord_institution) {
            this.cbord_institution = cbord_institution;
        }

        public String getCbord_institution() {
            return cbord_institution;
        }

        /**
         * JSON key "mobile_compatibility" maps to this field and is read through
         * getMobilCapability.
         */
        @SerializedName("mobile_compatibility")
        String mobilCapability;
        @SerializedName("sms_ability")
        String smsAbility;
        @SerializedName("encryption")
        String encryption;
        /**
         * JSON key "machine_selection_method"; exposed at the top level as getMethod.
         */
        @SerializedName("machine_selection_method")
        String selectionMethode;
        @SerializedName("bonus_ability")
        String bonusAbility;
        @SerializedName("referal_ability")
        String referalAbility;

        public String getBonusAbility() {
            return bonusAbility;
        }

        public String getBtCapability() {
            return btCapability;
        }

        public String getDeviceType() {
            return deviceType;
        }

        public String getEncryption() {
            return encryption;
        }

        public String getFacebookAbility() {
            return facebookAbility;
        }

        public String getGoogleAbility() {
            return googleAbility;
        }

        public String getHideRefund() {
            return hideRefund;
        }

        public String getLocationId() {
            return locationId;
        }

        public void setPoints(Points points) {
            this.points = points;
        }

        public void setServiceOnly(String serviceOnly) {
            this.serviceOnly = serviceOnly;
        }

        public Points getPoints() {
            return points;
        }

        public void setNewServer(String newServer) {
            this.newServer = newServer;
        }

        public void setEncryption(String encryption) {
            this.encryption = encryption;
        }

        public String getNewServer() {
            return newServer;
        }

        public String getLocationName() {
            return locationName;
        }

        /**
         * Holds the single "open" value of the location's points settings.
         */
        public class Points {
            @SerializedName("open")
            String open;

            public String getOpen() {
                return open;
            }

            public void setOpen(String open) {
                this.open = open;
            }
        }

        public String getMobilCapability() {
            return mobilCapability;
        }

        public String getOffline() {
            return offline;
        }

        public String getReferalAbility() {
            return referalAbility;
        }

        public String getSelectionMethode() {
            return selectionMethode;
        }

        public String getServiceOnly() {
            return serviceOnly;
        }

        public String getSiteCode() {
            return siteCode;
        }

        public String getSmsAbility() {
            return smsAbility;
        }

        public String getUln() {
            return uln;
        }

        public String getZipCode() {
            return zipCode;
        }
    }

    public static class PaymentMethod {
        public static final String PAYMENT_ENABLE = "enable";
        public static final String PAYMENT_DISABLE = "disable";

        public static final String WALLET_KIOSOFT = "1";
        public static final String WALLET_TOUCH_NET = "3";
        public static final String WALLET_ATRIUM = "6";

        /**
         * JSON key "trans_type" maps to this camelCase field.
         */
        @SerializedName("trans_type")
        private String transType;
        private String name;
        private String status;
        private String payment;
        private InfoBean info;

        public String getTransType() {
            return transType;
        }

        public void setTransType(String transType) {
            this.transType = transType;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getStatus() {
            return status;
        }

        public void setStatus(String status) {
            this.status = status;
        }

        public String getPayment() {
            return payment;
        }

        public void setPayment(String payment) {
            this.payment = payment;
        }

        public InfoBean getInfo() {
            return info;
        }

        public void setInfo(InfoBean info) {
            this.info = info;
        }

        /**
         * Extra details of a payment method; every field is a string matched by its exact Java
         * name, for example "authUrl" or "depositEnabled".
         */
        public static class InfoBean {
            private String uuid;
            private String authType;
            private String name;
            private String authUrl;
            private String primaryColor;
            private String depositEnabled;
            private String shortName;
            private String programName;
            private String lastFailure;
            private String lastSuccess;

            public String getUuid() {
                return uuid;
            }

            public void setUuid(String uuid) {
                this.uuid = uuid;
            }

            public String getAuthType() {
                return authType;
            }

            public void setAuthType(String authType) {
                this.authType = authType;
            }

            public String getName() {
                return name;
            }

            public void setName(String name) {
                this.name = name;
            }

            public String getAuthUrl() {
                return authUrl;
            }

            public void setAuthUrl(String authUrl) {
                this.authUrl = authUrl;
            }

            public String getPrimaryColor() {
                return primaryColor;
            }

            public void setPrimaryColor(String primaryColor) {
                this.primaryColor = primaryColor;
            }

            public String getDepositEnabled() {
                return depositEnabled;
            }

            public void setDepositEnabled(String depositEnabled) {
                this.depositEnabled = depositEnabled;
            }

            public String getShortName() {
                return shortName;
            }

            public void setShortName(String shortName) {
                this.shortName = shortName;
            }

            public String getProgramName() {
                return programName;
            }

            public void setProgramName(String programName) {
                this.programName = programName;
            }

            public String getLastFailure() {
                return lastFailure;
            }

            public void setLastFailure(String lastFailure) {
                this.lastFailure = lastFailure;
            }

            public String getLastSuccess() {
                return lastSuccess;
            }

            public void setLastSuccess(String lastSuccess) {
                this.lastSuccess = lastSuccess;
            }
        }
    }

    /**
     * A room entry that can be written with Java serialization and ordered by name.
     */
    public static class Room implements Serializable, Comparable<Room> {

        /**
         * Two different JSON keys are kept apart here: "id" fills roomId and "room_id" fills
         * roomIdTrue.
         */
        @SerializedName("id")
        String roomId;
        @SerializedName("room_id")
        String roomIdTrue;
        @SerializedName("room_name")
        String roomName;

        public String getRoomId() {
            return roomId;
        }

        public String getRoomIdTrue() {
            return roomIdTrue;
        }

        public String getRoomName() {
            return roomName;
        }

        public void setRoomId(String roomId) {
            this.roomId = roomId;
        }

        public void setRoomIdTrue(String roomIdTrue) {
            this.roomIdTrue = roomIdTrue;
        }


        public void setRoomName(String roomName) {
            this.roomName = roomName;
        }

        @Override
        public String toString() {
            // Lists name first, then both ids, in a readable form.
            return "Room{" +
                    "roomName='" + roomName + '\'' +
                    ", roomId='" + roomId + '\'' +
                    ", roomIdTrue='" + roomIdTrue + '\'' +
                    '}';
        }

        @Override
        public int compareTo(Room room) {
            // Orders by roomName ignoring case, squashing the result to -1, 0 or 1: "laundry a"
            // against "Laundry B" gives -1, and "ROOM" against "room" gives 0. Both rooms need a
            // non-null roomName.
            if (this.roomName.compareToIgnoreCase(room.roomName) > 0L) {
                return 1;
            } else if (this.roomName.compareToIgnoreCase(room.roomName) < 0L) {
                return -1;
            } else {
                return 0;
            }
        }
    }
}
