package com._1c.dmf.comparator;

import com._1c.dmf.comparator.predicates.INewAttributeParameterHolder;
import com._1c.dmf.model.expressions.Expression;

import javax.annotation.Nullable;

/**
 * Конвертер атрибута: строит выражение атрибута новой модели.
 */
public interface IAttributeConverter {

    /**
     * @return приоритет конвертера.
     */
    ConverterPriority getPriority();

    /**
     * @param context контекст обработки атрибута.
     * @param source выражение предыдущего конвертера или {@code null} для первого.
     * @param attribute атрибут новой модели.
     *
     * @return выражение атрибута.
     */
    @Nullable
    Expression getConvertExpression(IAttributeComparisonContext context, @Nullable Expression source,
            INewAttributeParameterHolder attribute);
}
