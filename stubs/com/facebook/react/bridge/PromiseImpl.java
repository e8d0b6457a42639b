// Stand-in for React Native's bridge: the JS engine cannot load on a JVM. See README, stubs/.
package com.facebook.react.bridge;

/** Settles once: resolve calls the resolve callback with the value, reject the reject callback with {code, message}. */
public class PromiseImpl implements Promise {
    private Callback mResolve;
    private Callback mReject;

    public PromiseImpl(Callback resolve, Callback reject) {
        mResolve = resolve;
        mReject = reject;
    }

    @Override
    public void resolve(Object value) {
        if (mResolve != null) {
            mResolve.invoke(value);
        }
        mResolve = mReject = null;
    }

    @Override
    public void reject(Throwable throwable) {
        if (mReject != null) {
            WritableMap error = Arguments.createMap();
            error.putString("code", "EUNSPECIFIED");
            error.putString("message", throwable.getMessage());
            mReject.invoke(error);
        }
        mResolve = mReject = null;
    }
}
