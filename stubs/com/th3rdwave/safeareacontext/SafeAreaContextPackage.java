// Stand-in for react-native-safe-area-context's React Native package: its native side needs the JS engine or renderer.
package com.th3rdwave.safeareacontext;

import standin.EmptyReactPackage;

public class SafeAreaContextPackage extends EmptyReactPackage {
}
