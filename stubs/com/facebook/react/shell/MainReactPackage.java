// Stand-in for React Native's core package: its modules and views need the JS engine and renderer.
package com.facebook.react.shell;

import standin.EmptyReactPackage;

public class MainReactPackage extends EmptyReactPackage {
}
