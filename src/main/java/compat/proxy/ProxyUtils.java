package compat.proxy;

import android.os.Build;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.Collection;

/**
 * Shared utility class for creating proxy objects that do reflection on a
 * target object.
 */
public abstract class ProxyUtils {

    /**
     * Builds a proxy object that implements the given {@code iface} interface,
     * delegating method calls to the given {@code handler}. If {@code handler}
     * is {@code null}, does nothing and returns {@code null}.
     */
    public static Object newProxy(Class iface,
            InvocationHandler handler) {
        if (handler == null) {
            return null;
        }
        ClassLoader loader = ProxyUtils.class.getClassLoader();
        Class[] proxyInterfaces = new Class[] {iface};
        Object proxyInstance = Proxy.newProxyInstance(loader, proxyInterfaces, handler);
        return iface.cast(proxyInstance);
    }

    /**
     * Checks whether {@code features} contains the given {@code feature}, or,
     * on debug builds, its {@code ":dev"} variant.
     */
    public static boolean hasFeature(Collection features, String feature) {
        return features.contains(feature) || (isDebugBuild()
                && features.contains(feature + ":dev"));
    }

    /**
     * Returns an {@link InvocationHandler} that invokes the {@link Method}s of
     * the target object. If {@code targetObject} is {@code null}, does nothing
     * and returns {@code null}.
     *
     * <p> The resulting {@link InvocationHandler} resolves each {@link Method}
     * again through the class loader of the target object.
     */
    public static InvocationHandler createHandler(Object targetObject) {
        if (targetObject == null) {
            return null;
        }
        return new DelegatingHandler(targetObject);
    }

    /**
     * {@link InvocationHandler} that finds delegate methods on target object,
     * invoking and returning any requested API results.
     */
    private static class DelegatingHandler implements InvocationHandler {

        private final Object targetObject;

        public DelegatingHandler(Object targetObject) {
            this.targetObject = targetObject;
        }

        public Object invoke(Object proxy, Method method, Object[] args)
                throws Throwable {

            ClassLoader targetClassLoader = targetObject.getClass().getClassLoader();

            try {
                // Attempt to load the method on the delegate
                Method reflected = resolveMethod(method, targetClassLoader);

                // Finally invoke through to the delegate
                return reflected.invoke(targetObject, args);
            } catch (InvocationTargetException e) {
                // Rethrow delegate exception, if any
                throw e.getTargetException();
            } catch (ReflectiveOperationException e) {
                throw new RuntimeException("Reflection failed for method " + method, e);
            }
        }
    }

    public static Method resolveMethod(Method method, ClassLoader classLoader)
            throws ClassNotFoundException, NoSuchMethodException {
        Class<?> reflectedClass = Class.forName(method.getDeclaringClass().getName(), true,
                classLoader);
        Class<?>[] parameters = method.getParameterTypes();
        return reflectedClass.getDeclaredMethod(method.getName(), parameters);
    }

    /**
     * Checks whether the device build is a debug build ("eng" or "userdebug").
     */
    private static boolean isDebugBuild() {
        return "eng".equals(Build.TYPE) || "userdebug".equals(Build.TYPE);
    }
}
