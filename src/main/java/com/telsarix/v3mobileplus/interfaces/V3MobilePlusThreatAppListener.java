package com.telsarix.v3mobileplus.interfaces;

/**
 * Receives the threat apps found by a threat-app scan.
 */
public interface V3MobilePlusThreatAppListener {

    void OnThreatAppScanCompleted(String threatApps);
}
