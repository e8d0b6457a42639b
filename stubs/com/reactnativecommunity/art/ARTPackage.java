// Stand-in for @react-native-community/art's React Native package: its native side needs the JS engine or renderer.
package com.reactnativecommunity.art;

import standin.EmptyReactPackage;

public class ARTPackage extends EmptyReactPackage {
}
