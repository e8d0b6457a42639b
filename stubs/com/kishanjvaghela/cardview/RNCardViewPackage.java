// Stand-in for react-native-cardview's React Native package: its native side needs the JS engine or renderer.
package com.kishanjvaghela.cardview;

import standin.EmptyReactPackage;

public class RNCardViewPackage extends EmptyReactPackage {
}
