package com.zaltefen.datasdk.model;

import java.util.List;

/**
 * Reply of the spare-domain lookup: the hosts to use instead of the default one.
 */
public class IpModel {
    public List<String> ip;
}
