/*
 * Narrows the return types of the inherited entity lookups, so that parent, owner, items, tryFind
 * and find on the old model yield its Old types.
 */
package com._1c.dmf.comparator.predicates;

import com._1c.dmf.comparator.IComparisonContext;

import java.util.stream.Stream;

import javax.annotation.Nullable;

/**
 * Интерфейс для работы с сущностью "Старой" модели.
 */
public interface IOldEntityParameterHolder extends IEntityParameterHolder {

    @Nullable
    @Override
    public IOldEntityParameterHolder getParent();

    @Override
    public IOldEntitiesModelParameterHolder getOwner();

    @Override
    public Stream<IOldAttributeParameterHolder> getItems();

    @Nullable
    @Override
    public IOldAttributeParameterHolder tryFind(IComparisonContext context, NamedParameterPointer<Object> pointer);

    @Nullable
    @Override
    public <V> IOldAttributeParameterHolder tryFind(IComparisonContext context, NamedParameterPointer<V> pointer,
            V value);

    @Override
    public IOldAttributeParameterHolder find(IComparisonContext context, NamedParameterPointer<Object> pointer);

    @Override
    public <V> IOldAttributeParameterHolder find(IComparisonContext context, NamedParameterPointer<V> pointer,
            V value);
}
