package com.draradex.rrgf.net.retBean;

/**
 * The base of every reply the cloud API parses (IgenFastJsonResponseBodyConverter's bound).
 */
public class BaseRetBean {
}
