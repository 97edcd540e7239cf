package com._1c.dmf.comparator;

import com._1c.dmf.comparator.predicates.INewEntityParameterHolder;
import com._1c.dmf.model.changes.Control;

/**
 * Конвертер контроля: строит контроль сущности новой модели.
 */
public interface IControlConverter {

    /**
     * @param context контекст обработки сущности.
     * @param entity сущность новой модели.
     *
     * @return контроль.
     */
    Control createControl(IEntityComparisonContext context, INewEntityParameterHolder entity);
}
