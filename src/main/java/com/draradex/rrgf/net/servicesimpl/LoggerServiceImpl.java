/*
 * Declares an empty logger service class with no fields or methods.
 */
package com.draradex.rrgf.net.servicesimpl;

public class LoggerServiceImpl {
}
