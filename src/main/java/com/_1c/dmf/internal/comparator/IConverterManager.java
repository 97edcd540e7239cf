package com._1c.dmf.internal.comparator;

import com._1c.dmf.comparator.IAttributeComparisonContext;
import com._1c.dmf.comparator.IAttributeConverter;
import com._1c.dmf.comparator.IControlConverter;
import com._1c.dmf.comparator.IEntityComparisonContext;
import com._1c.dmf.comparator.IEntityConverter;
import com._1c.dmf.comparator.IFilterConverter;
import com._1c.dmf.comparator.IRelationsConverter;
import com._1c.dmf.comparator.IRowSourceComparisonContext;
import com._1c.dmf.comparator.predicates.IEntityParameterHolder;
import com._1c.dmf.comparator.predicates.INewAttributeParameterHolder;
import com._1c.dmf.comparator.predicates.INewEntityParameterHolder;

import java.util.stream.Stream;

/**
 * Менеджер конвертеров: выбирает конвертеры для сущности или атрибута. Передается вызывающим кодом.
 */
public interface IConverterManager {

    /**
     * @param context контекст обработки сущности.
     * @param entity сущность новой модели.
     *
     * @return конвертеры сущности.
     */
    Stream<IEntityConverter> getConvertersForEntity(IEntityComparisonContext context,
            INewEntityParameterHolder entity);

    /**
     * @param context контекст обработки атрибута.
     * @param attribute атрибут новой модели.
     *
     * @return конвертеры атрибута в порядке применения.
     */
    Stream<IAttributeConverter> getAttributeConverters(IAttributeComparisonContext context,
            INewAttributeParameterHolder attribute);

    /**
     * @param context контекст обработки источника строк.
     * @param entity сущность новой модели.
     *
     * @return конвертеры отборов.
     */
    Stream<IFilterConverter> getFilterConverters(IRowSourceComparisonContext context,
            INewEntityParameterHolder entity);

    /**
     * @param context контекст обработки сущности.
     * @param entity сущность новой модели.
     *
     * @return конвертеры контролей.
     */
    Stream<IControlConverter> getControlConverters(IEntityComparisonContext context,
            INewEntityParameterHolder entity);

    /**
     * @param context контекст обработки сущности.
     * @param entity сущность старой или новой модели.
     *
     * @return конвертеры связей.
     */
    Stream<IRelationsConverter> getRelationsConverters(IEntityComparisonContext context,
            IEntityParameterHolder entity);
}
