// Stand-in for @react-native-community/viewpager's React Native package: its native side needs the JS engine or renderer.
package com.reactnativecommunity.viewpager;

import standin.EmptyReactPackage;

public class RNCViewPagerPackage extends EmptyReactPackage {
}
