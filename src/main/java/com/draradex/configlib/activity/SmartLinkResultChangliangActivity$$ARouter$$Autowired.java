/*
 * Sets the target activity's loggerSn field from the "loggerSn" string extra of its current intent
 * when ARouter inject is called. The target must be a SmartLinkResultChangliangActivity, or the
 * cast throws ClassCastException. The field is left null when the extra is missing.
 */
package com.draradex.configlib.activity;

import com.alibaba.android.arouter.facade.service.SerializationService;
import com.alibaba.android.arouter.facade.template.ISyringe;
import com.alibaba.android.arouter.launcher.ARouter;

public class SmartLinkResultChangliangActivity$$ARouter$$Autowired implements ISyringe {
	private SerializationService serializationService;

	@Override
	public void inject(Object target) {
		serializationService = ARouter.getInstance().navigation(SerializationService.class);
		SmartLinkResultChangliangActivity substitute = (SmartLinkResultChangliangActivity)target;
		substitute.loggerSn = substitute.getIntent().getStringExtra("loggerSn");
	}
}
