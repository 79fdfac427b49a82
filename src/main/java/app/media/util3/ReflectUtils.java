/*
 * Calls a public static method named by class and method through the given class loader and
 * returns its result. When loading, lookup or the call throws, the error is printed and null is
 * returned; a void method also gives null.
 */
package app.media.util3;

import java.lang.reflect.Method;

public class ReflectUtils {
    public static Object invokeStatic(ClassLoader classLoader, String className,
                                      String methodName, Class[] params, Object[] methodArgs) {
        Object ret = null;
        try {
            Class c = classLoader.loadClass(className);
            Method m = c.getMethod(methodName, params);
            m.setAccessible(true);
            ret = m.invoke(null, methodArgs);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return ret;
    }
}
