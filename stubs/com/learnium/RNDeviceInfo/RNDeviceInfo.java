// Stand-in for react-native-device-info's React Native package: its native side needs the JS engine or renderer.
package com.learnium.RNDeviceInfo;

import standin.EmptyReactPackage;

public class RNDeviceInfo extends EmptyReactPackage {
}
