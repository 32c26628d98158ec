/*
 * Named negative integer error codes from -10 to -14, each read back through Value().
 */
package com.zaltefen.basic.utils;

public enum ErrorCode {
    NETWORK_ERROR(-10), PROCESS_FAIL(-11), INVALID_REQUEST(
            -12), STATE_ERROR(-13), IO_ERROR(-14);

    private int code;

    ErrorCode(int value) {
        code = value;
    }

    public int Value() {
        return code;
    }

}
