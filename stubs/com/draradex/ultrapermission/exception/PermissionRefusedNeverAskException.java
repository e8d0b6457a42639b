// Stand-in for the maker's ultrapermission library (not published): a permission refused for good.
package com.draradex.ultrapermission.exception;

/** The permission is refused and the system will not ask again ("never ask again"). */
public class PermissionRefusedNeverAskException extends Exception {
    public PermissionRefusedNeverAskException(String permission) {
        super(permission);
    }
}
