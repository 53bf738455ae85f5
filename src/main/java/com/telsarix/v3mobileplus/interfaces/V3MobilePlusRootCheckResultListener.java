package com.telsarix.v3mobileplus.interfaces;

/**
 * Receives the root check result.
 * integrity 0 : intact, 1 : tampered, -2 / -4 : the TDS check failed.
 */
public interface V3MobilePlusRootCheckResultListener {

    void onScanResult(int integrity, int result, String failedCheck, int realtime);
}
