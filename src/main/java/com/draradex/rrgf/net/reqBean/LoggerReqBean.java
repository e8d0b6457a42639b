/*
 * Declares an empty request bean class with no fields or methods.
 */
package com.draradex.rrgf.net.reqBean;

public class LoggerReqBean {
}
