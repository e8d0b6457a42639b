package com.draradex.rrgf.utils;

import static org.junit.Assert.assertArrayEquals;

import org.junit.Test;

public class DataLoggerUtilTest {

    @Test
    public void scannedCodeGivesSerialNumberAndPassword() {
        assertArrayEquals(new String[]{"123", "99"}, DataLoggerUtil.getDataLoggerAndPwdSnFromScanResult("A0123,99"));
        assertArrayEquals(new String[]{"123", ""}, DataLoggerUtil.getDataLoggerAndPwdSnFromScanResult("A0123"));
        // Only one leading zero goes, CJK text is dropped and fields after the password are ignored.
        assertArrayEquals(new String[]{"0123", "pw"}, DataLoggerUtil.getDataLoggerAndPwdSnFromScanResult("SN:00序123,pw,x"));
    }
}
