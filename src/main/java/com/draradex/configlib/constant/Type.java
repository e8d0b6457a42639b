/*
 * Holder for one nested enum of three chip type values.
 */
package com.draradex.configlib.constant;

public class Type {
    public enum  LoggerChipType
    {
        LPB_100,
        A11,
        LPB_230,
    }
}
