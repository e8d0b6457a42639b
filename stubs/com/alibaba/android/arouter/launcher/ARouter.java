// Stand-in for ARouter's API: the real one finds routes by scanning the APK's dex files, which do not
// exist under Robolectric. Routes come from the checked-in ARouter$$Group$$<group> classes.
package com.alibaba.android.arouter.launcher;

import android.app.Application;

import com.alibaba.android.arouter.facade.Postcard;
import com.alibaba.android.arouter.facade.template.ISyringe;

public final class ARouter {
    private static final ARouter INSTANCE = new ARouter();
    private static Application sApplication;

    public static void init(Application application) {
        sApplication = application;
    }

    public static ARouter getInstance() {
        return INSTANCE;
    }

    public Postcard build(String path, String group) {
        return new Postcard(sApplication, path, group);
    }

    /** Runs the target's generated <Target>$$ARouter$$Autowired, when it has one. */
    public void inject(Object target) {
        try {
            ((ISyringe) Class.forName(target.getClass().getName() + "$$ARouter$$Autowired")
                    .getDeclaredConstructor().newInstance()).inject(target);
        } catch (ClassNotFoundException e) {
            // nothing is autowired in this target
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    /** The provider registered for a service; no route group here registers one. */
    public <T> T navigation(Class<? extends T> service) {
        return null;
    }
}
