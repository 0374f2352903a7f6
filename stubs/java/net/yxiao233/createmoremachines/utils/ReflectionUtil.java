// Stand-in for Create More Machines' ReflectionUtil: calls a non-public method of a given class by reflection.
package net.yxiao233.createmoremachines.utils;

import java.lang.reflect.Method;

public final class ReflectionUtil {
    private ReflectionUtil() {}

    /** Calls {@code clazz}'s method {@code name(parameterTypes)} on {@code instance} with {@code args}, cast to {@code returnType}. */
    public static <T> T runPrivateMethod(String name, Class<?>[] parameterTypes, Object instance, Class<?> clazz,
                                         Object[] args, Class<T> returnType) {
        try {
            Method method = clazz.getDeclaredMethod(name, parameterTypes);
            method.setAccessible(true);
            return returnType.cast(method.invoke(instance, args));
        } catch (ReflectiveOperationException e) {
            throw new RuntimeException("Could not run " + clazz.getName() + "." + name, e);
        }
    }
}
