package com.draradex.configlib.bean;

import com.draradex.configlib.blelink.LinkedModule;

/**
 * The end of a Bluetooth configuration: its status and, when the logger answered on the router's
 * network, the logger as found there (null otherwise, e.g. when the cloud confirmed it).
 */
public class SmartBleLinkConfigResult {

    public enum SmartBleLinkConfigStatus {
        SUCCESS,
        FAILED
    }

    private SmartBleLinkConfigStatus status;
    private LinkedModule module;

    public SmartBleLinkConfigResult(SmartBleLinkConfigStatus status, LinkedModule module) {
        this.status = status;
        this.module = module;
    }

    public SmartBleLinkConfigStatus getStatus() {
        return status;
    }

    public LinkedModule getModule() {
        return module;
    }
}
