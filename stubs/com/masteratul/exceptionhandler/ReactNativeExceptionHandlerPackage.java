// Stand-in for react-native-exception-handler's React Native package: its native side needs the JS engine or renderer.
package com.masteratul.exceptionhandler;

import standin.EmptyReactPackage;

public class ReactNativeExceptionHandlerPackage extends EmptyReactPackage {
}
