// Stand-in for JPush (push service SDK)'s React Native package: its native side needs the JS engine or renderer.
package cn.jiguang.plugins.push;

import standin.EmptyReactPackage;

public class JPushPackage extends EmptyReactPackage {
}
