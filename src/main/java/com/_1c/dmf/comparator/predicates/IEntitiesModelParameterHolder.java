package com._1c.dmf.comparator.predicates;

import com._1c.dmf.model.entities.EntitiesModel;

import javax.annotation.Nullable;

/**
 * Интерфейс для работы с моделью сущностей.
 */
public interface IEntitiesModelParameterHolder extends IParameterHolderWithItems<IEntityParameterHolder> {

    /**
     * Получить описание модели ссущностей.
     *
     * @return описание модели сущностей.
     */
    EntitiesModel getEntitiesModel();

    /**
     * Получить обертку сущности из описания.
     *
     * @param name имя сущности.
     *
     * @return обертка сущности или {@code null}, если такой сущности нет в модели.
     */
    @Nullable
    IEntityParameterHolder getItemByName(String name);
}
