package com.sdk.plus;

/**
 * Stand-in for the GeTui wake-up SDK's WakedType (com.sdk.plus, not served by any registry): which
 * of the app's wake-up components another app started.
 */
public enum WakedType {
    ACTIVITY,
    SERVICE,
    PROVIDER
}
