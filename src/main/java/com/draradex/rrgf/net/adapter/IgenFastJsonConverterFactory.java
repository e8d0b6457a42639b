/*
 * Supplies Retrofit with fastjson converters: responses go through
 * IgenFastJsonResponseBodyConverter and requests through FastJsonRequestBodyConverter. The factory
 * holds parser and serializer settings with chainable setters. Each converter copies the current
 * values when Retrofit asks for it, so a setting changed afterwards only reaches converters
 * created later. As built by create(), it uses the global parser config and default parser
 * features, and leaves the feature array, serializer config and serializer features null.
 */
package com.draradex.rrgf.net.adapter;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.parser.Feature;
import com.alibaba.fastjson.parser.ParserConfig;
import com.alibaba.fastjson.serializer.SerializeConfig;
import com.alibaba.fastjson.serializer.SerializerFeature;
import com.draradex.lib.FastJsonRequestBodyConverter;

import java.lang.annotation.Annotation;
import java.lang.reflect.Type;

import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import retrofit2.Converter;
import retrofit2.Retrofit;

public class IgenFastJsonConverterFactory extends Converter.Factory {
    /**
     * This is the global fastjson parser config, shared with any other code that uses the global
     * instance.
     */
    private ParserConfig mParserConfig = ParserConfig.getGlobalInstance();
    private int featureValues = JSON.DEFAULT_PARSER_FEATURE;
    /**
     * Null until set; the response converter then uses an empty array instead.
     */
    private Feature[] features;
    private SerializeConfig serializeConfig;
    private SerializerFeature[] serializerFeatures;

    private IgenFastJsonConverterFactory() {

    }

    public static IgenFastJsonConverterFactory create() {
        return new IgenFastJsonConverterFactory();
    }

    @Override
    public Converter<ResponseBody, ?> responseBodyConverter(Type type, Annotation[] annotations, Retrofit retrofit) {
        // The type and annotations are not checked, so this factory takes every response type.
        return new IgenFastJsonResponseBodyConverter<>(type, mParserConfig, featureValues, features);
    }

    @Override
    public Converter<?, RequestBody> requestBodyConverter(Type type, Annotation[] parameterAnnotations, Annotation[] methodAnnotations, Retrofit retrofit) {
        // The serializer config and features are passed as they are, and stay null unless set
        // earlier.
        return new FastJsonRequestBodyConverter<>(serializeConfig, serializerFeatures);
    }

    public ParserConfig getParserConfig() {
        return mParserConfig;
    }

    /**
     * Each setter returns this, so calls can be chained after create().
     */
    public IgenFastJsonConverterFactory setParserConfig(ParserConfig parserConfig) {
        mParserConfig = parserConfig;
        return this;
    }

    public int getParserFeatureValues() {
        return featureValues;
    }

    public IgenFastJsonConverterFactory setParserFeatureValues(int featureValues) {
        this.featureValues = featureValues;
        return this;
    }

    public Feature[] getParserFeatures() {
        return features;
    }

    public IgenFastJsonConverterFactory setParserFeatures(Feature[] features) {
        this.features = features;
        return this;
    }

    public SerializeConfig getSerializeConfig() {
        return serializeConfig;
    }

    public IgenFastJsonConverterFactory setSerializeConfig(SerializeConfig serializeConfig) {
        this.serializeConfig = serializeConfig;
        return this;
    }

    public SerializerFeature[] getSerializerFeatures() {
        return serializerFeatures;
    }

    public IgenFastJsonConverterFactory setSerializerFeatures(SerializerFeature[] serializerFeatures) {
        this.serializerFeatures = serializerFeatures;
        return this;
    }
}
