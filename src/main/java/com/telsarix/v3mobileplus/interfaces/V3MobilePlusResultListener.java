package com.telsarix.v3mobileplus.interfaces;

/**
 * Told when the session with V3 Mobile Plus has started and when it reports a status.
 */
public interface V3MobilePlusResultListener {

    void OnV3MobilePlusStarted();

    void OnV3MobilePlusStatus(int status, String message);
}
