// Stand-in for react-native-reanimated's React Native package: its native side needs the JS engine or renderer.
package com.swmansion.reanimated;

import standin.EmptyReactPackage;

public class ReanimatedPackage extends EmptyReactPackage {
}
