// Stand-in for @react-native-community/async-storage's React Native package: its native side needs the JS engine or renderer.
package com.reactnativecommunity.asyncstorage;

import standin.EmptyReactPackage;

public class AsyncStoragePackage extends EmptyReactPackage {
}
