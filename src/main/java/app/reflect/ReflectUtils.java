package app.reflect;

import app.pool.error.ErrorReporter;

import java.lang.reflect.Method;

public class ReflectUtils
{
  /**
   * Returns null when loading, lookup or the call fails, after reporting the exception.
   */
  public static Object invokeStatic(ClassLoader paramClassLoader, String paramString1, String paramString2, Class<?>[] paramArrayOfClass, Object[] paramArrayOfObject)
  {
    try
    {
      Method localMethod = paramClassLoader.loadClass(paramString1).getMethod(paramString2, paramArrayOfClass);
      localMethod.setAccessible(true);
      return localMethod.invoke(null, paramArrayOfObject);
    }
    catch (Exception localException) {
      ErrorReporter.processFatalException(localException);
    }
    return null;
  }
}
