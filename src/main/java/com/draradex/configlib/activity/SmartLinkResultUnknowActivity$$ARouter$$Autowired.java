/*
 * Copies the "loggerSn" string extra from the launching Intent into the matching field of
 * SmartLinkResultUnknowActivity when ARouter injects it.
 */
package com.draradex.configlib.activity;

import com.alibaba.android.arouter.facade.service.SerializationService;
import com.alibaba.android.arouter.facade.template.ISyringe;
import com.alibaba.android.arouter.launcher.ARouter;

public class SmartLinkResultUnknowActivity$$ARouter$$Autowired implements ISyringe {
    private SerializationService serializationService;

    @Override
    public void inject(Object target) {
        serializationService = ARouter.getInstance().navigation(SerializationService.class);
        SmartLinkResultUnknowActivity substitute = (SmartLinkResultUnknowActivity) target;
        // The value is null when the extra is absent, and the activity then forwards that null in
        // every navigation it makes.
        substitute.loggerSn = substitute.getIntent().getStringExtra("loggerSn");
    }
}
