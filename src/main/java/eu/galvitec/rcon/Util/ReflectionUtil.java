/*
 * Gives callers one reflective field read, turning every reflective or runtime failure into a null
 * result.
 */
package eu.galvitec.rcon.Util;

import java.lang.reflect.Field;

public class ReflectionUtil {

    /**
     * Reads the field declared in clazz from object, even a private one; null where it can't be
     * read.
     */
    public static Object getField(Class<?> clazz, String name, Object object) {
        try {
            // Inherited fields aren't found here; pass the declaring class.
            Field field = clazz.getDeclaredField(name);
            field.setAccessible(true);
            return field.get(object);
        } catch (ReflectiveOperationException | RuntimeException e) {
            return null;
        }
    }
}
