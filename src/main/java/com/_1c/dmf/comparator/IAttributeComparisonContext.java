package com._1c.dmf.comparator;

import com._1c.dmf.model.entities.Attribute;
import com._1c.dmf.model.expressions.Expression;

/**
 * Интерфейс контекста обработки атрибута.
 */
public interface IAttributeComparisonContext extends IRowSourceComparisonContext {

    /**
     * Получить выражение преобразования атрибута.
     *
     * @param attribute атрибут для которого считается выражение преобразования.
     *
     * @return выражение преобразования для атрибута.
     */
    Expression getConvertExpression(Attribute attribute);
}
