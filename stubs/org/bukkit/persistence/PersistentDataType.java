// Stand-in of the Bukkit API, only what Market calls.
package org.bukkit.persistence;

public interface PersistentDataType<T, Z> {
    PersistentDataType<String, String> STRING = new PrimitivePersistentDataType<>(String.class);

    Class<T> getPrimitiveType();
    T toPrimitive(Z complex);
    Z fromPrimitive(T primitive);

    class PrimitivePersistentDataType<P> implements PersistentDataType<P, P> {
        private final Class<P> type;

        PrimitivePersistentDataType(Class<P> type) { this.type = type; }

        @Override public Class<P> getPrimitiveType() { return type; }
        @Override public P toPrimitive(P complex) { return complex; }
        @Override public P fromPrimitive(P primitive) { return primitive; }
    }
}
