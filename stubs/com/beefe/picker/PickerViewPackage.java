// Stand-in for react-native-picker's React Native package: its native side needs the JS engine or renderer.
package com.beefe.picker;

import standin.EmptyReactPackage;

public class PickerViewPackage extends EmptyReactPackage {
}
