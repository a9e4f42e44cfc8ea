/*
 * Maps a Kotlin class reference to a Java Class, replacing each of the nine primitive types, void
 * included, with its wrapper class. The reference is first unwrapped to its underlying Java class.
 * Non-primitive classes are returned as they are, and primitive ones are matched by type name to
 * pick the wrapper.
 */
package app.reflect;

import kotlin.jvm.internal.Intrinsics;

import org.jetbrains.annotations.NotNull;

public final class ClassMappingKt {

    /** Returns the boxed Java class for a primitive class reference, otherwise the class itself. */
    @NotNull
    public static final <T> Class<T> getJavaClass(@NotNull kotlin.reflect.KClass<T> classRef) {
        Intrinsics.checkNotNullParameter(classRef, "<this>");
        // The reference must be a ClassBasedDeclarationContainer, or this cast throws ClassCastException.
        Class javaClass = ((kotlin.jvm.internal.ClassBasedDeclarationContainer) classRef).getJClass();
        // Reference types such as String need no wrapping, so they skip the name lookup.
        if (!javaClass.isPrimitive()) {
            return javaClass;
        }
        String name = javaClass.getName();
        // Each case label is compared with the name's hash code and then confirmed with equals,
        // because different strings can share a hash; for example "int" reaches its case and
        // returns Integer.class.
        switch (name.hashCode()) {
            case -1325958191:
                if (name.equals("double")) {
                    return (Class) Double.class;
                }
                return javaClass;
            case 104431:
                if (name.equals("int")) {
                    return (Class) Integer.class;
                }
                return javaClass;
            case 3039496:
                if (name.equals("byte")) {
                    return (Class) Byte.class;
                }
                return javaClass;
            case 3052374:
                if (name.equals("char")) {
                    return (Class) Character.class;
                }
                return javaClass;
            case 3327612:
                if (name.equals("long")) {
                    return (Class) Long.class;
                }
                return javaClass;
            case 3625364:
                if (name.equals("void")) {
                    return (Class) Void.class;
                }
                return javaClass;
            case 64711720:
                if (name.equals("boolean")) {
                    return (Class) Boolean.class;
                }
                return javaClass;
            case 97526364:
                if (name.equals("float")) {
                    return (Class) Float.class;
                }
                return javaClass;
            case 109413500:
                if (name.equals("short")) {
                    return (Class) Short.class;
                }
                return javaClass;
            // A primitive whose name matches no case is returned unchanged.
            default:
                return javaClass;
        }
    }
}
