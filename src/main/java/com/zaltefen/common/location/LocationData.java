/*
 * Serializable plain record holding an error code, address and city strings, and latitude and
 * longitude as doubles.
 */
package com.zaltefen.common.location;

import java.io.Serializable;

public class LocationData implements Serializable {
    public int errorcode;
    public String addr;
    public String city;
    public double lat;
    public double lon;
}
