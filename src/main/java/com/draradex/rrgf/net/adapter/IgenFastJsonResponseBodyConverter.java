/*
 * Narrows FastJsonResponseBodyConverter to BaseRetBean results. convert adds no behaviour and
 * hands straight to the parent's read, format and parse steps.
 */
package com.draradex.rrgf.net.adapter;

import com.alibaba.fastjson.parser.Feature;
import com.alibaba.fastjson.parser.ParserConfig;
import com.draradex.rrgf.net.retBean.BaseRetBean;

import java.io.IOException;
import java.lang.reflect.Type;

import okhttp3.ResponseBody;

/**
 * Description: 自定义BodyConverter
 */
public class IgenFastJsonResponseBodyConverter<T extends BaseRetBean> extends FastJsonResponseBodyConverter<T> {

    /**
     * The BaseRetBean bound is only checked at compile time; the factory creates this converter
     * for any response type.
     */
    public IgenFastJsonResponseBodyConverter(Type type, ParserConfig config, int featureValues, Feature... features) {
        super(type, config, featureValues, features);
    }

    @Override
    public T convert(ResponseBody value) throws IOException {
        return super.convert(value);
    }
}
