// Stand-in for react-native-permissions's React Native package: its native side needs the JS engine or renderer.
package com.reactnativecommunity.rnpermissions;

import standin.EmptyReactPackage;

public class RNPermissionsPackage extends EmptyReactPackage {
}
