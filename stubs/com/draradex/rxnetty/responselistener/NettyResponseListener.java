// Stand-in for the maker's rxnetty library (not published): the callback a Netty exchange answers through.
package com.draradex.rxnetty.responselistener;

/**
 * Gets the outcome of one exchange on a Netty thread: a decoded reply or an error.
 */
public interface NettyResponseListener<T> {

    void onSuccessNettyThread(T retBean);

    void onExceptionNettyThread(Throwable e);
}
