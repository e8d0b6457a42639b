// Stand-in for react-native-svg's React Native package: its native side needs the JS engine or renderer.
package com.horcrux.svg;

import standin.EmptyReactPackage;

public class SvgPackage extends EmptyReactPackage {
}
