// Stand-in for the maker's ultrapermission library (not published): a refused runtime permission.
package com.draradex.ultrapermission.exception;

/** The user refused the permission; the system would ask again. */
public class PermissionRefuseException extends Exception {
    public PermissionRefuseException(String permission) {
        super(permission);
    }
}
