// Stand-in for react-native-screens's React Native package: its native side needs the JS engine or renderer.
package com.swmansion.rnscreens;

import standin.EmptyReactPackage;

public class RNScreensPackage extends EmptyReactPackage {
}
