package com._1c.dmf.comparator.predicates;

import com._1c.dmf.model.entities.Entity;

import javax.annotation.Nullable;

/**
 * Интерфейс для работы с сущностью.
 */
public interface IEntityParameterHolder extends IParameterHolderWithItems<IAttributeParameterHolder> {

    /**
     * @return сущность.
     */
    Entity getEntity();

    /**
     * @return обертка родительской сущности или {@code null}.
     */
    @Nullable
    IEntityParameterHolder getParent();

    /**
     * @return обертка модели сущностей.
     */
    IEntitiesModelParameterHolder getOwner();
}
