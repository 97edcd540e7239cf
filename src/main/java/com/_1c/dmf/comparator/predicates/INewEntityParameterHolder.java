/*
 * Narrows the return types of the inherited entity lookups, so that parent, owner, items, tryFind
 * and find on the new model yield its New types.
 */
package com._1c.dmf.comparator.predicates;

import com._1c.dmf.comparator.IComparisonContext;

import java.util.stream.Stream;

import javax.annotation.Nullable;

/**
 * Интерфейс для работы с сущностью "Новой" модели.
 */
public interface INewEntityParameterHolder extends IEntityParameterHolder {

    @Nullable
    @Override
    public INewEntityParameterHolder getParent();

    @Override
    public INewEntitiesModelParameterHolder getOwner();

    @Override
    public Stream<INewAttributeParameterHolder> getItems();

    @Nullable
    @Override
    public INewAttributeParameterHolder tryFind(IComparisonContext context, NamedParameterPointer<Object> pointer);

    @Nullable
    @Override
    public <V> INewAttributeParameterHolder tryFind(IComparisonContext context, NamedParameterPointer<V> pointer,
            V value);

    @Override
    public INewAttributeParameterHolder find(IComparisonContext context, NamedParameterPointer<Object> pointer);

    @Override
    public <V> INewAttributeParameterHolder find(IComparisonContext context, NamedParameterPointer<V> pointer,
            V value);
}
