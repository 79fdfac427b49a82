/*
 * Calls a static method by class name through a given class loader. Any failure is sent to
 * ErrorReporter and yields null, as a void method also does.
 */
package app.reflect;

import app.pool.error.ErrorReporter;

import java.lang.reflect.Method;

public class ReflectUtils
{
  public static Object invokeStatic(ClassLoader classLoader, String className, String methodName, Class<?>[] parameterTypes, Object[] args)
  {
    try
    {
      Method method = classLoader.loadClass(className).getMethod(methodName, parameterTypes);
      method.setAccessible(true);
      return method.invoke(null, args);
    }
    catch (Exception e) {
      ErrorReporter.processFatalException(e);
    }
    return null;
  }
}
