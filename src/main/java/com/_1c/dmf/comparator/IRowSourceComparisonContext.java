package com._1c.dmf.comparator;

import com._1c.dmf.comparator.predicates.IRowSourceParameterHolder;

/**
 * Интерфейс контекста обработки источника строк.
 */
public interface IRowSourceComparisonContext extends IComparisonContext {

    /**
     * Получить обрабатываемый источник строк.
     *
     * @return источник строк.
     */
    IRowSourceParameterHolder getRowSource();
}
