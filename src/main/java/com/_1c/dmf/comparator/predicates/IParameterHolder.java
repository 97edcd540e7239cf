package com._1c.dmf.comparator.predicates;

import com._1c.dmf.comparator.IComparisonContext;

/**
 * Интерфейс объекта модели с именованными параметрами.
 */
public interface IParameterHolder {

    /**
     * @param context контекст преобразования.
     * @param name имя параметра.
     *
     * @return {@code true}, если параметр есть.
     */
    boolean hasParameter(IComparisonContext context, String name);

    /**
     * @param context контекст преобразования.
     * @param name имя параметра.
     * @param <V> тип значения.
     *
     * @return значение параметра.
     */
    <V> V getParameterValue(IComparisonContext context, String name);
}
