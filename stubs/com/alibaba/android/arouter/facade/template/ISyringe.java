// Stand-in for ARouter's API: the real one finds routes by scanning the APK's dex files, which do not
// exist under Robolectric. Routes come from the checked-in ARouter$$Group$$<group> classes.
package com.alibaba.android.arouter.facade.template;

/** Fills a target's @Autowired fields from its intent. */
public interface ISyringe {
    void inject(Object target);
}
