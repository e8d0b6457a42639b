/*
 * Copies the "loggerSn" string extra from the launching Intent into the matching field of
 * SmartLinkResultXiMieActivity when ARouter injects it.
 */
package com.draradex.configlib.activity;

import com.alibaba.android.arouter.facade.service.SerializationService;
import com.alibaba.android.arouter.facade.template.ISyringe;
import com.alibaba.android.arouter.launcher.ARouter;

public class SmartLinkResultXiMieActivity$$ARouter$$Autowired implements ISyringe {
    private SerializationService serializationService;

    @Override
    public void inject(Object target) {
        serializationService = ARouter.getInstance().navigation(SerializationService.class);
        SmartLinkResultXiMieActivity substitute = (SmartLinkResultXiMieActivity) target;
        // The value is null when the extra is absent, and that null is forwarded by the return
        // button and the reload link.
        substitute.loggerSn = substitute.getIntent().getStringExtra("loggerSn");
    }
}
