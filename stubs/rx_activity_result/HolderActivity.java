// Stand-in for RxActivityResult (not served from Maven Central): the screen that waits for a result.
package rx_activity_result;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

/** Starts the pending intent for a result and hands the result on when it comes. */
public class HolderActivity extends Activity {
    interface OnResult {
        void onResult(int resultCode, Intent data);
    }

    private static Intent sIntent;
    private static OnResult sOnResult;

    static void request(Intent intent, OnResult onResult) {
        sIntent = intent;
        sOnResult = onResult;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState == null) {
            startActivityForResult(sIntent, 0);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        finish();
        OnResult onResult = sOnResult;
        sOnResult = null;
        if (onResult != null) {
            onResult.onResult(resultCode, data);
        }
    }
}
