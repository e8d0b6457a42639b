// Stand-in for RxPermissions (com.tbruyelle.rxpermissions, the RxJava 1 line, not served from Maven Central): one permission's answer.
package com.tbruyelle.rxpermissions;

/**
 * A permission with its state after asking: granted, and, when refused, whether the system would
 * still explain and ask again (false after "never ask again").
 */
public class Permission {
    public final String name;
    public final boolean granted;
    public final boolean shouldShowRequestPermissionRationale;

    public Permission(String name, boolean granted, boolean shouldShowRequestPermissionRationale) {
        this.name = name;
        this.granted = granted;
        this.shouldShowRequestPermissionRationale = shouldShowRequestPermissionRationale;
    }
}
