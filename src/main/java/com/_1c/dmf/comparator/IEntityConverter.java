package com._1c.dmf.comparator;

import com._1c.dmf.comparator.predicates.INewEntityParameterHolder;
import com._1c.dmf.comparator.predicates.IRowSourceParameterHolder;

import java.util.List;

/**
 * Конвертер сущности: находит источники строк для сущности новой модели.
 */
public interface IEntityConverter {

    /**
     * @param context контекст обработки сущности.
     * @param entity сущность новой модели.
     *
     * @return источники строк; по одной миграции на каждый.
     */
    List<IRowSourceParameterHolder> createRowSources(IEntityComparisonContext context,
            INewEntityParameterHolder entity);
}
