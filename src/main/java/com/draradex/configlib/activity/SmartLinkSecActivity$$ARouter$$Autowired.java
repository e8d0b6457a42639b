/*
 * Copies the launching intent's "loggerSn" string extra into the target activity's loggerSn field
 * when ARouter injection runs, after first looking up the SerializationService through ARouter.
 */
package com.draradex.configlib.activity;

import com.alibaba.android.arouter.facade.service.SerializationService;
import com.alibaba.android.arouter.facade.template.ISyringe;
import com.alibaba.android.arouter.launcher.ARouter;

public class SmartLinkSecActivity$$ARouter$$Autowired implements ISyringe {
  private SerializationService serializationService;

  @Override
  public void inject(Object target) {
    serializationService = ARouter.getInstance().navigation(SerializationService.class);
    SmartLinkSecActivity substitute = (SmartLinkSecActivity)target;
    substitute.loggerSn = substitute.getIntent().getStringExtra("loggerSn");

  }
}
