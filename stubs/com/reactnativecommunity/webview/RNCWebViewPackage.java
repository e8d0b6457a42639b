// Stand-in for react-native-webview's React Native package: its native side needs the JS engine or renderer.
package com.reactnativecommunity.webview;

import standin.EmptyReactPackage;

public class RNCWebViewPackage extends EmptyReactPackage {
}
