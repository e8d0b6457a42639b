/*
 * Fills the loggerSn, loggerWifiPwd and uid fields of a GrowattConfigFirstActivity from its
 * intent's string extras of the same keys when ARouter injects it; a missing extra leaves that
 * field null.
 */
package com.draradex.configlib.activity;

import com.alibaba.android.arouter.facade.service.SerializationService;
import com.alibaba.android.arouter.facade.template.ISyringe;
import com.alibaba.android.arouter.launcher.ARouter;

public class GrowattConfigFirstActivity$$ARouter$$Autowired implements ISyringe {
  private SerializationService serializationService;

  @Override
  public void inject(Object target) {
    serializationService = ARouter.getInstance().navigation(SerializationService.class);
    // target must be a GrowattConfigFirstActivity, or this cast throws ClassCastException.
    GrowattConfigFirstActivity substitute = (GrowattConfigFirstActivity)target;
    substitute.loggerSn = substitute.getIntent().getStringExtra("loggerSn");
    substitute.loggerWifiPwd = substitute.getIntent().getStringExtra("loggerWifiPwd");
    substitute.uid = substitute.getIntent().getStringExtra("uid");
  }
}
