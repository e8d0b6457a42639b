/*
 * Checked exception with a no-argument and a message constructor, nothing else.
 */
package com.draradex.configlib.blelink.v1;

class LinkingCanceledException extends Exception {
    public LinkingCanceledException() {
        super();
    }

    public LinkingCanceledException(String cause) {
        super(cause);
    }

}
