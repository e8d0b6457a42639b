// Stand-in for react-native-image-crop-picker's React Native package: its native side needs the JS engine or renderer.
package com.reactnative.ivpusic.imagepicker;

import standin.EmptyReactPackage;

public class PickerPackage extends EmptyReactPackage {
}
