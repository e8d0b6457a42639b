// Stand-in for the maker's lib library (not published): fastjson request bodies for Retrofit.
package com.draradex.lib;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.serializer.SerializeConfig;
import com.alibaba.fastjson.serializer.SerializerFeature;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import retrofit2.Converter;

/** Writes a request object as JSON, with fastjson's global settings where none are given. */
public class FastJsonRequestBodyConverter<T> implements Converter<T, RequestBody> {
    private static final MediaType MEDIA_TYPE = MediaType.parse("application/json; charset=UTF-8");
    private final SerializeConfig serializeConfig;
    private final SerializerFeature[] serializerFeatures;

    public FastJsonRequestBodyConverter(SerializeConfig serializeConfig, SerializerFeature... serializerFeatures) {
        this.serializeConfig = serializeConfig;
        this.serializerFeatures = serializerFeatures;
    }

    @Override
    public RequestBody convert(T value) {
        byte[] content = JSON.toJSONBytes(value,
                serializeConfig != null ? serializeConfig : SerializeConfig.getGlobalInstance(),
                serializerFeatures != null ? serializerFeatures : new SerializerFeature[0]);
        return RequestBody.create(MEDIA_TYPE, content);
    }
}
