/*
 * Builds placeholder implementations of any provider interface with a java.lang.reflect dynamic
 * proxy. Every method call goes to StubInvocationHandler, which logs a message naming the
 * interface and the method. It then reports that message as an error to the first ResultCallback
 * argument, if there is one, and returns null.
 */
package com.zendesk.sdk.network.impl;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.Locale;

import lib.core.logging.Logger;
import lib.core.service.ErrorMessage;
import lib.core.service.ResultCallback;

class StubProviderFactory {

    /**
     * Does in separate steps what Proxy.newProxyInstance does. If any step throws, for example
     * because serviceClass is not an interface, the error is logged and null is returned, so
     * callers may get null.
     */
    static <E> E createStubProvider(Class<E> serviceClass) {

        Object instance = null;

        try {
            final Class<?> proxyClass = Proxy.getProxyClass(serviceClass.getClassLoader(), serviceClass);
            Constructor<?> constructor = proxyClass.getConstructor(InvocationHandler.class);
            instance = constructor.newInstance(new StubInvocationHandler(serviceClass));

        } catch (Exception e) {
            Logger.error("StubProviderFactory", "Unable to create stub provider. Error: %s", e.getMessage());
        }

        return (E) instance;
    }

    private static class StubInvocationHandler implements InvocationHandler {

        private Class serviceClass;

        StubInvocationHandler(Class serviceClass) {
            super();
            this.serviceClass = serviceClass;
        }

        @Override
        public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {

            ResultCallback callback = null;

            // args is null when the called method takes no arguments
            if (args != null) {
                // Only the first ResultCallback argument receives the error; other arguments are
                // ignored.
                for (Object arg : args) {
                    if (arg instanceof ResultCallback) {
                        callback = (ResultCallback) arg;
                        break;
                    }
                }
            }

            String serviceName = serviceClass.getSimpleName();
            String errorMessage = String.format(Locale.US, "Acme not initialised! You tried to call: %s#%s(...)", serviceName, method.getName());
            Logger.d(serviceName, errorMessage);

            if (callback != null) {
                callback.onError(new ErrorMessage(errorMessage));
            }

            // Null is returned for every method, so an object-returning method on a stub yields
            // null.
            return null;
        }
    }
}
