/*
 * Narrows the return types of the inherited entity-model lookups, so that items, tryFind and find
 * on the new model yield INewEntityParameterHolder; the covariant overrides add no behavior of
 * their own.
 */
package com._1c.dmf.comparator.predicates;

import com._1c.dmf.comparator.IComparisonContext;

import java.util.stream.Stream;

import javax.annotation.Nullable;

/**
 * Интерфейс для работы с описанием "Новой" модели сущностей.
 */
public interface INewEntitiesModelParameterHolder extends IEntitiesModelParameterHolder {

    @Override
    public Stream<INewEntityParameterHolder> getItems();

    /**
     * Both tryFind variants may return null when nothing matches; the find variants carry no such
     * annotation.
     */
    @Nullable
    @Override
    public INewEntityParameterHolder tryFind(IComparisonContext context, NamedParameterPointer<Object> pointer);

    @Nullable
    @Override
    public <V> INewEntityParameterHolder tryFind(IComparisonContext context, NamedParameterPointer<V> pointer, V value);

    @Override
    public INewEntityParameterHolder find(IComparisonContext context, NamedParameterPointer<Object> pointer);

    @Override
    public <V> INewEntityParameterHolder find(IComparisonContext context, NamedParameterPointer<V> pointer, V value);
}
