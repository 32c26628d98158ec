/*
 * Static list of Service instances; register appends without a duplicate check and unregister
 * removes the first equal entry, so each register needs its own unregister.
 */
package com.zaltefen.music.service;

import android.app.Service;

import java.util.ArrayList;

/**
 * Keeps track of service instances
 */
public class ServiceRegistry {

    private static ArrayList<Service> services = new ArrayList<>();

    public static void register(final Service instance) {
        services.add(instance);
    }

    public static void unregister(final Service instance) {
        services.remove(instance);
    }
}
