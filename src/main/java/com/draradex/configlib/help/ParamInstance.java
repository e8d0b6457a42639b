/*
 * Holds one ConfigParam in a single, eagerly created instance, so one screen can store it and
 * another can read it; getConfigParam returns null until setConfigParam is called.
 */
package com.draradex.configlib.help;

import com.draradex.configlib.bean.ConfigParam;

/**
 * Hands the ConfigParam of the form to the configuring screen.
 */
public class ParamInstance {
    private static final ParamInstance INSTANCE = new ParamInstance();
    private ConfigParam configParam;

    public static ParamInstance getInstance() {
        return INSTANCE;
    }

    public ConfigParam getConfigParam() {
        return configParam;
    }

    public void setConfigParam(ConfigParam configParam) {
        this.configParam = configParam;
    }
}
