/*
 * Chooses which activity class opens for a service request, based on the location's
 * MOBILE_SERVICE_REQUEST setting.
 */
package com.evvolin.kiosoft2.helpers

import com.evvolin.kiosoft2.MyServiceRequestActivity
import com.evvolin.kiosoft2.ServiceOnlyActivity
import com.evvolin.kiosoft2.config.AppConfig
import com.evvolin.kiosoft2.models.ServiceRequestClassInfo

/** Picks the service-request screen: the full flow when the location turns it on, else the plain report page. */
class ServiceRequestHelper {
    companion object {
        /**
         * Only the exact status "1" enables the full flow; a null setting or any other status
         * gives ServiceOnlyActivity.
         */
        fun isSupportServiceRequest(): Boolean = "1" == AppConfig.MOBILE_SERVICE_REQUEST?.status

        fun getServiceRequestClass(): ServiceRequestClassInfo = ServiceRequestClassInfo(
            if (isSupportServiceRequest()) MyServiceRequestActivity::class.java else ServiceOnlyActivity::class.java
        )
    }
}
