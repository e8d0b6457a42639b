// Stand-in for RxActivityResult (not served in a usable form): activity results as observables.
package rx_activity_result;

import android.app.Application;

public class RxActivityResult {
    private static Application sApplication;

    public static void register(Application application) {
        sApplication = application;
    }
}
