package com._1c.dmf.comparator;

import com._1c.dmf.comparator.predicates.IEntityParameterHolder;
import com._1c.dmf.model.entities.Entity;

import java.util.Set;

/**
 * Конвертер связей: называет сущности, связанные с данной.
 */
public interface IRelationsConverter {

    /**
     * @param context контекст обработки сущности.
     * @param entity сущность старой или новой модели.
     *
     * @return связанные сущности той же модели.
     */
    Set<Entity> getRelatedEntities(IEntityComparisonContext context, IEntityParameterHolder entity);
}
