// Stand-in for react-native-orientation's React Native package: its native side needs the JS engine or renderer.
package com.github.yamill.orientation;

import standin.EmptyReactPackage;

public class OrientationPackage extends EmptyReactPackage {
}
