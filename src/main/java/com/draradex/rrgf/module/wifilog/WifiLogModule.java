/*
 * Exposes stored log records to JavaScript as a React Native native module. readLog loads up to a
 * limit of rows from LoggerDao and resolves them as an array of maps. removeLog turns a list of
 * string ids into integers and deletes those rows. Both methods open the DAO from the context
 * captured at construction.
 */
package com.draradex.rrgf.module.wifilog;

import android.content.Context;

import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.ReadableArray;
import com.facebook.react.bridge.WritableArray;
import com.draradex.commonutil.javautil.ReflectUtil;
import com.draradex.configlib.bean.LoggerBean;
import com.draradex.configlib.db.LoggerDao;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class WifiLogModule extends ReactContextBaseJavaModule {
    private Context context;
    public WifiLogModule(ReactApplicationContext reactApplicationContext) {
        super(reactApplicationContext);
        this.context = reactApplicationContext;

    }


    @Override
    public String getName() {
        // JavaScript finds this module by this exact string, so changing it breaks every caller.
        return "WifiLogMoudle";
    }

    @ReactMethod
    public void readLog(int limit, Promise promise) {

        List<LoggerBean> recordWithLimit = LoggerDao.getInstance(context).getRecordWithLimit(limit);
        WritableArray writableArray = Arguments.createArray();
        for (LoggerBean loggerBean : recordWithLimit) {
            // Each bean becomes a map of its properties by reflection, then a native map the
            // bridge can send.
            writableArray.pushMap(Arguments.makeNativeMap((Map) ReflectUtil.toMap(loggerBean)));
        }
        promise.resolve(writableArray);
    }

    @ReactMethod
    public void removeLog(ReadableArray ids, Promise promise) {

        ArrayList<Object> arrayList = ids.toArrayList();
        List<Integer> list = new ArrayList<>(ids.size());
        for(int i=0;i<arrayList.size();i++){
           try{
              // Ids must arrive as strings: "12" gives 12, while "abc" is dropped by the catch
              // below, so the delete skips it.
              int id =  Integer.parseInt((String)arrayList.get(i));
              list.add(id);
           }catch (NumberFormatException e){
              // non-numeric ids are skipped
           }
        }
        try {
            // Any exception from the delete rejects the promise, so the JavaScript side never
            // waits forever.
            LoggerDao.getInstance(context).deleteWhereIn("id",list);
            promise.resolve(true);
        }catch (Exception e){
            promise.reject(e);
        }

    }

}
