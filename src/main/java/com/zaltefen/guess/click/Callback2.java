/*
 * Callback with no arguments and no result, invoked through run.
 */
package com.zaltefen.guess.click;

public interface Callback2 {
    void run();
}
