// Stand-in for react-native-localize's React Native package: its native side needs the JS engine or renderer.
package com.zoontek.rnlocalize;

import standin.EmptyReactPackage;

public class RNLocalizePackage extends EmptyReactPackage {
}
