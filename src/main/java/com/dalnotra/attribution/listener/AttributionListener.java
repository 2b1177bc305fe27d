/*
 * Paired success and failure callbacks, each taking a reason string, for channel attribution,
 * Huawei attribution and events.
 */
package com.dalnotra.attribution.listener;

public interface AttributionListener {
    void onAttrSuccess(String reason);

    void onAttrFail(String reason);

    void onHuaweiAttrSuccess(String reason);

    void onHuaweiAttrFail(String reason);

    void onEventSuccess(String reason);

    void onEventFail(String reason);
}
