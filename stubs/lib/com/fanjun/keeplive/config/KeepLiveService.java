package com.fanjun.keeplive.config;

/**
 * Stand-in for KeepLive's service callbacks (com.fanjun.keeplive, not served by any registry):
 * onWorking when the keep-alive service starts, onStop when it is destroyed.
 */
public interface KeepLiveService {

    void onWorking();

    void onStop();
}
