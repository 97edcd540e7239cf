package com._1c.dmf.comparator.predicates;

import com.google.common.base.Preconditions;

/**
 * Указатель на именованный параметр сущности или атрибута. Маркер - указатель типа {@code Object}.
 *
 * @param <V> тип значения параметра.
 */
public final class NamedParameterPointer<V> {

    private final String name;

    /**
     * @param name имя параметра.
     */
    public NamedParameterPointer(String name) {
        Preconditions.checkNotNull(name, "name must not be null");
        this.name = name;
    }

    /**
     * @return имя параметра.
     */
    public String getName() {
        return name;
    }

    @Override
    public String toString() {
        return name;
    }
}
