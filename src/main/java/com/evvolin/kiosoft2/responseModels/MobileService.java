/*
 * The status stays a string, so callers compare it with "1" as text; it is null when absent.
 */
package com.evvolin.kiosoft2.responseModels;

/**
 * Gson model of the location's mobile_service_request settings; status "1" turns service requests
 * on.
 */
public class MobileService {
    private String status;

    public String getStatus() {
        return status;
    }
}
