// Stand-in for react-native-gesture-handler's React Native package: its native side needs the JS engine or renderer.
package com.swmansion.gesturehandler.react;

import standin.EmptyReactPackage;

public class RNGestureHandlerPackage extends EmptyReactPackage {
}
