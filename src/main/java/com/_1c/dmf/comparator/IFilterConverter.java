package com._1c.dmf.comparator;

import com._1c.dmf.comparator.predicates.INewEntityParameterHolder;
import com._1c.dmf.model.expressions.Expression;

/**
 * Конвертер отбора: строит отбор строк источника.
 */
public interface IFilterConverter {

    /**
     * @param context контекст обработки источника строк.
     * @param entity сущность новой модели.
     *
     * @return выражение отбора.
     */
    Expression createFilter(IRowSourceComparisonContext context, INewEntityParameterHolder entity);
}
