// Stand-in for ARouter's API: the real one finds routes by scanning the APK's dex files, which do not
// exist under Robolectric. Routes come from the checked-in ARouter$$Group$$<group> classes.
package com.alibaba.android.arouter.facade.service;

/** Turns extras into objects; no route here registers one. */
public interface SerializationService {
}
