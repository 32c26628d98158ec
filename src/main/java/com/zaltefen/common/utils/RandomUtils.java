/*
 * Scales Math.random() into the span; for non-negative bounds the result runs from rangeMin up to
 * but not including rangeMax.
 */
package com.zaltefen.common.utils;

import java.security.SecureRandom;

public class RandomUtils {

    private volatile static SecureRandom secureRandom;

    public static int randomInRange(int rangeMin, int rangeMax){
        return (int) (rangeMin + Math.random() * (rangeMax - rangeMin));
    }
}
