// Stand-in for react-native-camera's React Native package: its native side needs the JS engine or renderer.
package org.reactnative.camera;

import standin.EmptyReactPackage;

public class RNCameraPackage extends EmptyReactPackage {
}
