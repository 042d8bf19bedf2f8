/*
 * Wraps reflection to create objects by class name through their no-argument constructor and to
 * call public methods by name and parameter types, letting every reflective exception propagate to
 * the caller.
 */
package com.tornerel.sdk.msgcarrier.utils;

import java.lang.reflect.Method;

/**
 * Reflect class invoke method and construct instance
 */
public class ReflectUtil {

    public static Object newInstanceByName(String className) throws Throwable {
        return newInstance(loadClass(className));
    }

    public static Class loadClass(String className) throws Throwable {
        return Class.forName(className);
    }

    public static Object newInstance(Class clz) throws Throwable {
        return clz == null ? null : clz.newInstance();
    }

    public static Object invokeMethod(Object object, String methodName, Class[] parameterClasses, Object... parameters) throws Throwable {
        Class classType = object.getClass();
        return classType == null ? null : invokeMethodOf(classType, methodName, object, parameterClasses, parameters);
    }

    public static Object invokeMethodOf(Class classType, String methodName, Object object, Class[] parameterClasses, Object... parameters) throws Throwable {
        // getMethod finds only public methods, inherited ones included, and throws
        // NoSuchMethodException rather than returning null; object may be null for a static
        // method.
        Method method = classType.getMethod(methodName, parameterClasses);
        return method == null ? null : method.invoke(object, parameters);
    }
}
