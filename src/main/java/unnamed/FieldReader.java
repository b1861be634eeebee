/*
 * Reads a field by name through reflection, including private fields declared in any superclass of
 * the object's runtime class. The lookup starts at the runtime class and moves to each superclass
 * in turn while getDeclaredField throws NoSuchFieldException. Any other exception stops the walk
 * at once.
 */
package unnamed;

import java.lang.reflect.Field;

public class FieldReader {

    public static <R> R getFieldValue(final Object any, final String fieldName) {
        try {
            return invokeWithSuperclassFallback(any.getClass(), NoSuchFieldException.class, new ReflectiveAction<R>() {
                @Override
                public R execute(Class<?> clazz) throws Exception {
                    Field f = clazz.getDeclaredField(fieldName);

                    f.setAccessible(true);

                    return (R) f.get(any);
                }
            });
        } catch (Exception e) {
            // Every failure reaches the caller as an unchecked RuntimeException, including a null
            // object or a field missing from the whole hierarchy.
            throw new RuntimeException(e);
        }
    }

    private static <R, E extends Exception> R invokeWithSuperclassFallback(Class<?> clazz, Class<? extends E> errorType, ReflectiveAction<R> action) throws Exception {
        while (true) {
            try {
                return action.execute(clazz);
            } catch (Exception e) {
                if (errorType.isInstance(e)) {
                    if ((clazz = clazz.getSuperclass()) == null) {
                        throw new RuntimeException(e);
                    }
                } else {
                    throw e;
                }
            }
        }
    }

    interface ReflectiveAction<R> {
        R execute(Class<?> clazz) throws Exception;
    }

}
