package com.draradex.rrgf;

/**
 * The launcher: the React app "rrgf" under the splash of MyReactActivity.
 */
public class MainActivity extends MyReactActivity {
    @Override
    protected String getMainComponentName() {
        return "rrgf";
    }
}
