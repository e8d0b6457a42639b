// Stand-in for @react-native-community/masked-view's React Native package: its native side needs the JS engine or renderer.
package org.reactnative.maskedview;

import standin.EmptyReactPackage;

public class RNCMaskedViewPackage extends EmptyReactPackage {
}
