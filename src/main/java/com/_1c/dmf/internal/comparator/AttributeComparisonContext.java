/*
 * Builds, for one entity and one row source, the expression that computes each attribute of the
 * new entity. getConvertExpression checks that the attribute belongs to the fixed entity and
 * answers from a per-instance cache. On a miss it asks the converter manager for the attribute's
 * converters, orders them, and chains them so that each receives the previous one's output.
 * Converters get this context back and may request other attributes of the same entity, so a set
 * of attributes currently being built catches cycles. The configuration models, indexes and row
 * source are fixed at construction and only handed out.
 */
package com._1c.dmf.internal.comparator;

import com._1c.dmf.comparator.ComparatorException;
import com._1c.dmf.comparator.ConverterPriority;
import com._1c.dmf.comparator.IAttributeComparisonContext;
import com._1c.dmf.comparator.IAttributeConverter;
import com._1c.dmf.comparator.IConfigurationModelIndex;
import com._1c.dmf.comparator.predicates.IOldEntitiesModelParameterHolder;
import com._1c.dmf.comparator.predicates.IRowSourceParameterHolder;
import com._1c.dmf.internal.comparator.parameterholders.NewAttributeParameterHolder;
import com._1c.dmf.internal.comparator.parameterholders.OldEntitiesModelParameterHolder;
import com._1c.dmf.model.configuration.ConfigurationModel;
import com._1c.dmf.model.entities.Attribute;
import com._1c.dmf.model.entities.Entity;
import com._1c.dmf.model.expressions.Expression;
import com.google.common.base.Preconditions;
import com.google.common.collect.Lists;
import com.google.common.collect.Maps;
import com.google.common.collect.Sets;

import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Класс контекста обработки атрибута сущности.
 */
public class AttributeComparisonContext implements IAttributeComparisonContext {

    /**
     * Supplies the attribute converters; it is consulted on every cache miss.
     */
    private final IConverterManager converterManager;

    private final ConfigurationModel oldConfigurationModel;

    private final ConfigurationModelIndex oldConfigurationModelIndex;

    private final ConfigurationModel newConfigurationModel;

    private final ConfigurationModelIndex newConfigurationModelIndex;

    /**
     * Only attributes whose getEntity() is this exact instance are accepted by
     * getConvertExpression.
     */
    private final Entity entity;

    private final IRowSourceParameterHolder rowSourceParameterHolder;

    /**
     * Cache of finished expressions; an attribute is put here only after its whole converter chain
     * has run, and a null result is cached as well.
     */
    private final Map<Attribute, Expression> processedAttributes = Maps.newHashMap();

    /**
     * Attributes whose converter chain is currently running, used to detect an attribute that
     * needs itself.
     */
    private final Set<Attribute> inProcessAttributes = Sets.newHashSet();

    /**
     * Создает экземпляр класса. Задает все переданные аргументы его полям. Выставляет поля в неизменяемое состояние.
     *
     * @param converterManager менеджер конвертеров.
     * @param oldConfigurationModel модель старой конфигурации.
     * @param oldConfigurationModelIndex индекс модели метаданных старой конфигурации.
     * @param newConfigurationModel модель новой конфигурации.
     * @param newConfigurationModelIndex индекс модели метаданных новой конфигурации.
     * @param entity сущность в которой находится конвертируемый атрибут.
     * @param rowSourceParameterHolder источник данных.
     */
    public AttributeComparisonContext(IConverterManager converterManager, ConfigurationModel oldConfigurationModel,
            ConfigurationModelIndex oldConfigurationModelIndex, ConfigurationModel newConfigurationModel,
            ConfigurationModelIndex newConfigurationModelIndex, Entity entity,
            IRowSourceParameterHolder rowSourceParameterHolder) {
        Preconditions.checkNotNull(converterManager, "converterManager must not be null");
        Preconditions.checkNotNull(oldConfigurationModel, "oldConfigurationModel must not be null");
        Preconditions.checkNotNull(oldConfigurationModelIndex, "oldConfigurationModelIndex must not be null");
        Preconditions.checkNotNull(newConfigurationModel, "newConfigurationModel must not be null");
        Preconditions.checkNotNull(newConfigurationModelIndex, "newConfigurationModelIndex must not be null");
        Preconditions.checkNotNull(entity, "entity must not be null");
        Preconditions.checkNotNull(rowSourceParameterHolder, "rowSourceParameterHolder must not be null");

        this.converterManager = converterManager;
        this.oldConfigurationModel = oldConfigurationModel;
        this.oldConfigurationModelIndex = oldConfigurationModelIndex;
        this.newConfigurationModel = newConfigurationModel;
        this.newConfigurationModelIndex = newConfigurationModelIndex;
        this.entity = entity;
        this.rowSourceParameterHolder = rowSourceParameterHolder;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public Expression getConvertExpression(Attribute attribute) {
        // Compared by reference, so an equal attribute from another entity instance is rejected
        // with IllegalArgumentException.
        Preconditions.checkArgument(attribute.getEntity() == this.entity,
                "attribute \"%s\" must refer to entity \"%s\"", attribute, this.entity);

        // Uses containsKey rather than a null check on get, so a cached null expression is
        // returned without rerunning the converters.
        if (this.processedAttributes.containsKey(attribute)) {
            return this.processedAttributes.get(attribute);
        } else {
            return createConvertExpression(attribute);
        }
    }

    /**
     * Returns the row source given to the constructor, the same one for every attribute processed
     * here.
     */
    @Override
    public IRowSourceParameterHolder getRowSource() {
        return this.rowSourceParameterHolder;
    }

    /**
     * Создает выражение преобразования атрибута, последовательно применяя все упорядоченные конвертеры атрибута:
     * каждый конвертер получает выражение, созданное предыдущим. Результат кэшируется.
     *
     * @param attribute конвертируемый атрибут.
     * @return экземпляр {@link Expression выражения}, в котором рассчитывается конвертируемый атрибут.
     */
    private Expression createConvertExpression(Attribute attribute) {
        // Reached for an attribute already in the set only when a converter, directly or through
        // other attributes, requests it while it is still being built; throwing here stops endless
        // recursion. Example: the converter of a asks for b, the converter of b asks for a, and
        // the second entry for a throws.
        if (this.inProcessAttributes.contains(attribute)) {
            throw new ComparatorException(IMessagesList.Messages.attribute_is_already_in_process(attribute,
                    attribute.getEntity()));
        }
        this.inProcessAttributes.add(attribute);

        // A fresh holder on each call; the manager selects converters for this holder together
        // with this context.
        NewAttributeParameterHolder attributeHolder = new NewAttributeParameterHolder(attribute);

        List<IAttributeConverter> attrConverters = orderConverters(
                converterManager.getAttributeConverters(this, attributeHolder).iterator(), attribute);

        // Starts as null, so the ABSOLUTE converter, which is always first after ordering,
        // receives no source expression. Every later converter receives the expression produced by
        // the one before it, and the last one's output is the result.
        Expression expression = null;
        for (IAttributeConverter attrConverter : attrConverters) {
            expression = attrConverter.getConvertExpression(this, expression, attributeHolder);
        }

        // Removed before caching, so a later request for this attribute hits the cache instead of
        // the cycle check.
        this.inProcessAttributes.remove(attribute);

        this.processedAttributes.put(attribute, expression);

        return expression;
    }

    /**
     * Перебирает конвертеры {@link IAttributeConverter}, требует ровно один конвертер с
     * {@link ConverterPriority#ABSOLUTE} приоритетом и ставит его первым; конвертер с {@link ConverterPriority#POST}
     * приоритетом, если есть (последний из найденных), ставится последним.
     *
     * @param converterIterator итератор по конвертерам атрибута.
     * @param attribute конвертируемый атрибут.
     * @return упорядоченный по приоритетам список конвертеров, с учитыванием того, что конвертнутое выражение первого
     * конвертера - сорсовое выражение второго и т.п.
     */
    private List<IAttributeConverter> orderConverters(
            final Iterator<IAttributeConverter> converterIterator,
            Attribute attribute) {
        boolean absoluteFound = false;
        IAttributeConverter postConverter = null;

        List<IAttributeConverter> result = Lists.newArrayList();

        while (converterIterator.hasNext()) {
            IAttributeConverter ac = converterIterator.next();

            if (ConverterPriority.ABSOLUTE.equals(ac.getPriority())) {
                // A second ABSOLUTE converter fails the whole attribute.
                if (absoluteFound) {
                    throw new ComparatorException(IMessagesList.Messages.attribute_must_have_exactly_one_absolute_converter(
                            attribute, attribute.getEntity()));
                }
                absoluteFound = true;
                // Inserted at index 0, so it precedes every ordinary converter regardless of
                // iteration order. Example: A (ordinary), B (ABSOLUTE), C (POST), D (ordinary) in
                // that order give [B, A] after B and [B, A, D] after D, then [B, A, D, C] once C
                // is appended at the end.
                result.add(0, ac);
            } else if (ConverterPriority.POST.equals(ac.getPriority())) {
                // Overwritten by each later POST converter, so only the last one seen is kept and
                // earlier ones are left out of the chain.
                postConverter = ac;
            } else {
                // Ordinary converters keep the manager's iteration order.
                result.add(ac);
            }
        }

        // Also reached when the iterator is empty, so an attribute with no converters fails rather
        // than getting a null expression.
        if (!absoluteFound) {
            throw new ComparatorException(IMessagesList.Messages.attribute_must_have_absolute_converter(attribute,
                    attribute.getEntity()));
        }

        if (postConverter != null) {
            result.add(postConverter);
        }

        return result;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public ConfigurationModel getOldConfigurationModel() {
        return this.oldConfigurationModel;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public IConfigurationModelIndex getOldConfigurationModelIndex() {
        return this.oldConfigurationModelIndex;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public ConfigurationModel getNewConfigurationModel() {
        return this.newConfigurationModel;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public IConfigurationModelIndex getNewConfigurationModelIndex() {
        return this.newConfigurationModelIndex;
    }

    @Override
    public IOldEntitiesModelParameterHolder getOldModel() {
        // Wraps the old entities model in a new holder on every call rather than keeping one.
        return new OldEntitiesModelParameterHolder(this.oldConfigurationModel.getEntitiesModel());
    }
}
