/*
 * Narrows the return types of the inherited entity-model lookups, so that items, tryFind and find
 * on the old model yield IOldEntityParameterHolder; the covariant overrides add no behavior of
 * their own.
 */
package com._1c.dmf.comparator.predicates;

import com._1c.dmf.comparator.IComparisonContext;

import java.util.stream.Stream;

import javax.annotation.Nullable;

/**
 * Интерфейс для работы с описанием "Старой" модели сущностей.
 */
public interface IOldEntitiesModelParameterHolder extends IEntitiesModelParameterHolder {

    @Override
    public Stream<IOldEntityParameterHolder> getItems();

    /**
     * Both tryFind variants may return null when nothing matches; the find variants carry no such
     * annotation.
     */
    @Nullable
    @Override
    public IOldEntityParameterHolder tryFind(IComparisonContext context, NamedParameterPointer<Object> pointer);

    @Nullable
    @Override
    public <V> IOldEntityParameterHolder tryFind(IComparisonContext context, NamedParameterPointer<V> pointer, V value);

    @Override
    public IOldEntityParameterHolder find(IComparisonContext context, NamedParameterPointer<Object> pointer);

    @Override
    public <V> IOldEntityParameterHolder find(IComparisonContext context, NamedParameterPointer<V> pointer, V value);
}
