package com._1c.dmf.comparator;

import com._1c.dmf.model.changes.Migration;
import com._1c.dmf.model.entities.Entity;

import java.util.Set;

/**
 * Интерфейс контекста обработки сущности.
 */
public interface IEntityComparisonContext extends IComparisonContext {

    /**
     * Получить миграции сущности новой модели, обработав её при необходимости.
     *
     * @param entity сущность новой модели.
     *
     * @return миграции сущности.
     */
    Set<Migration> getMigrations(Entity entity);
}
