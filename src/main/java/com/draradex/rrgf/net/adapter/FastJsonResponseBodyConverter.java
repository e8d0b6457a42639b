/*
 * Turns an HTTP response body into an object of a given type. The whole body is read as a string,
 * passed through JsonUtil.formatJsonObject, and then parsed by fastjson with the stored config,
 * feature bits and features.
 */
package com.draradex.rrgf.net.adapter;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.parser.Feature;
import com.alibaba.fastjson.parser.ParserConfig;
import com.draradex.rrgf.utils.JsonUtil;

import java.io.IOException;
import java.lang.reflect.Type;

import okhttp3.ResponseBody;

import retrofit2.Converter;

public class FastJsonResponseBodyConverter<T> implements Converter<ResponseBody, T> {
    /**
     * Used in place of a null parser feature array so that parseObject always gets an array.
     */
    private static final Feature[] EMPTY_SERIALIZER_FEATURES = new Feature[0];

    private Type mType;
    private ParserConfig config;
    private int featureValues;
    private Feature[] features;

    public FastJsonResponseBodyConverter(Type type, ParserConfig config, int featureValues, Feature... features) {
        this.mType = type;
        this.config = config;
        this.featureValues = featureValues;
        this.features = features;
    }

    @Override
    public T convert(ResponseBody value) throws IOException {
        // The finally block closes the body whether parsing succeeds or throws.
        try {
            String strResponse = value.string();
            strResponse = JsonUtil.formatJsonObject(strResponse);
            return JSON.parseObject(strResponse, mType, config, featureValues, features != null ? features : EMPTY_SERIALIZER_FEATURES);
        } finally {
            value.close();
        }
    }
}
