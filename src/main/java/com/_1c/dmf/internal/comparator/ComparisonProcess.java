/*
 * Drives the conversion of the old entity model into migrations and controls for the new one.
 * processEntity asks the converter manager for the entity's converters and turns each row source
 * they create into one Migration. The filter, parent reference and attribute expressions of that
 * Migration come from further converters, evaluated in a fresh AttributeComparisonContext. It then
 * collects the entity's controls. Results are cached per entity, and because converters receive
 * this object as their context they can call getMigrations for other entities, which recurses into
 * processEntity; an in-process set turns a cycle into a ComparatorException. Relation groups are
 * computed separately by merging overlapping sets of related entities.
 */
package com._1c.dmf.internal.comparator;

import com._1c.dmf.comparator.ComparatorException;
import com._1c.dmf.comparator.IAttributeComparisonContext;
import com._1c.dmf.comparator.IConfigurationModelIndex;
import com._1c.dmf.comparator.IEntityComparisonContext;
import com._1c.dmf.comparator.IEntityConverter;
import com._1c.dmf.comparator.predicates.IEntityParameterHolder;
import com._1c.dmf.comparator.predicates.IOldEntitiesModelParameterHolder;
import com._1c.dmf.comparator.predicates.IRowSourceParameterHolder;
import com._1c.dmf.internal.comparator.parameterholders.NewEntityParameterHolder;
import com._1c.dmf.internal.comparator.parameterholders.OldEntitiesModelParameterHolder;
import com._1c.dmf.internal.comparator.parameterholders.OldEntityParameterHolder;
import com._1c.dmf.model.changes.Control;
import com._1c.dmf.model.changes.Migration;
import com._1c.dmf.model.configuration.ConfigurationModel;
import com._1c.dmf.model.entities.Entity;
import com._1c.dmf.model.expressions.Expressions;
import com.google.common.base.Preconditions;
import com.google.common.collect.HashMultimap;
import com.google.common.collect.ImmutableSet;
import com.google.common.collect.Lists;
import com.google.common.collect.Maps;
import com.google.common.collect.SetMultimap;
import com.google.common.collect.Sets;

import java.util.Collections;
import java.util.List;
import java.util.Set;
import java.util.function.Function;
import java.util.stream.Collectors;

/**
 * Контекст генерации набора миграций, {@linkplain IEntityConverter преобразующих старую модель сущностей
 * в новую модель сущностей}.
 *
 * <p>
 * Кэширует миграции обработанных сущностей и созданные контроли, предоставляет доступ к ним через
 * {@link #getProcessedMigrations()} и {@link #getProcessedControls()}.
 *
 * <p>
 * Предоставляет аксессоры: {@linkplain #getOldConfigurationModel() к старой конфигурации} и
 * {@linkplain #getOldConfigurationModelIndex() к индексу метаданных старой конфигурации}.
 *
 * @see ConfigurationModelIndex
 */
public class ComparisonProcess implements IComparisonProcess, IEntityComparisonContext {

    private final IConverterManager converterManager;

    private final ConfigurationModel oldConfigurationModel;

    private final ConfigurationModelIndex oldConfigurationModelIndex;

    private final ConfigurationModel newConfigurationModel;

    private final ConfigurationModelIndex newConfigurationModelIndex;

    /**
     * Controls of all processed entities, returned live by getProcessedControls.
     */
    private final Set<Control> processedControls = Sets.newHashSet();

    /**
     * Holds one key per entity that produced at least one row source; the values are its
     * migrations, one per row source.
     */
    private final SetMultimap<Entity, Migration> processedMigrations = HashMultimap.create();

    /**
     * Entities whose processEntity call is still on the stack.
     */
    private final Set<Entity> inProcessEntities = Sets.newHashSet();


    /**
     * Создает экземпляр класса. Задает все переданные аргументы его полям. Выставляет поля в неизменяемое состояние.
     *
     * @param converterManager менеджер конвертеров.
     * @param oldConfigurationModel модель старой конфигурации.
     * @param newConfigurationModel модель новой конфигурации.
     */
    public ComparisonProcess(final IConverterManager converterManager,
            final ConfigurationModel oldConfigurationModel,
            final ConfigurationModel newConfigurationModel) {
        Preconditions.checkNotNull(converterManager, "converterManager must not be null");
        Preconditions.checkNotNull(oldConfigurationModel, "oldConfigurationModel must not be null");
        Preconditions.checkNotNull(newConfigurationModel, "newConfigurationModel must not be null");

        this.converterManager = converterManager;
        this.oldConfigurationModel = oldConfigurationModel;
        // Indexes are built once here and passed to every AttributeComparisonContext, so their
        // cost is paid once per process, not once per row source.
        this.oldConfigurationModelIndex = ConfigurationModelIndex.createIndex(oldConfigurationModel);
        this.newConfigurationModel = newConfigurationModel;
        this.newConfigurationModelIndex = ConfigurationModelIndex.createIndex(newConfigurationModel);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public IOldEntitiesModelParameterHolder getOldModel() {
        // A new holder is created on every call.
        return new OldEntitiesModelParameterHolder(oldConfigurationModel.getEntitiesModel());
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public Set<Migration> getMigrations(Entity entity) {
        // Reference comparison against the new model's entities model; an entity of the old model
        // is rejected with IllegalArgumentException.
        Preconditions.checkArgument(entity.getModel() == newConfigurationModel.getEntitiesModel(),
                "Entity \"%s\" must be from new configuration model", entity);

        if (processedMigrations.containsKey(entity)) {
            return processedMigrations.get(entity);
        }
        // An entity whose converters produce no row source never gets a key, so each call for it
        // runs processEntity again and returns an empty set.
        processEntity(entity);
        return processedMigrations.get(entity);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public Set<Migration> getProcessedMigrations() {
        // Copies all migrations into a new set, so later processing does not change the returned
        // set.
        return processedMigrations.values().stream().collect(Collectors.toSet());
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public Set<Control> getProcessedControls() {
        // Returns the field itself, so callers see controls added later and can modify it.
        return processedControls;
    }

    @Override
    public Set<ImmutableSet<Entity>> getSourceEntityRelations() {
        // Old entities are wrapped as old holders here and new entities as new holders below
        // before the relation converters see them.
        return createRelationGroups(oldConfigurationModel, OldEntityParameterHolder::new);
    }

    @Override
    public Set<ImmutableSet<Entity>> getTargetEntityRelations() {
        return createRelationGroups(newConfigurationModel, NewEntityParameterHolder::new);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void processEntity(Entity entity) {
        // Also skips the controls: they are not produced again for an entity that already has
        // migrations.
        if (processedMigrations.containsKey(entity)) {
            return;
        }

        // Reentry for an entity still being processed means a converter needed its own entity's
        // migrations, directly or through others. Example: A's converter asks for B, B's asks for
        // A, and the second entry for A throws.
        if (inProcessEntities.contains(entity)) {
            throw new ComparatorException(IMessagesList.Messages.entity_is_already_in_process(entity));
        }
        inProcessEntities.add(entity);

        NewEntityParameterHolder entityHolder = new NewEntityParameterHolder(entity);

        // Every entity converter may yield several row sources; all of them are gathered before
        // any migration is built.
        List<IRowSourceParameterHolder> rowSources = converterManager.getConvertersForEntity(this, entityHolder)
                .flatMap(converter -> converter.createRowSources(this, entityHolder).stream())
                .collect(Collectors.toList());

        for (IRowSourceParameterHolder rowSource : rowSources) {
            // A new context per row source, so attribute expressions are cached per row source and
            // built again for the next one.
            IAttributeComparisonContext attributeComparisonContext = new AttributeComparisonContext(converterManager,
                    oldConfigurationModel, oldConfigurationModelIndex, newConfigurationModel,
                    newConfigurationModelIndex, entity, rowSource);

            // Filter expressions of all filter converters are joined with Expressions.and from
            // left to right: filters f1, f2, f3 give and(and(f1, f2), f3), and with no filter
            // converter the filter is null. The parent reference is taken from the row source only
            // when the entity has a parent. Maps.toMap evaluates getConvertExpression for every
            // attribute right away, keyed in attribute order.
            final Migration migration = Migration.migration(
                    entity,
                    rowSource.getRowSource(),
                    converterManager.getFilterConverters(attributeComparisonContext, entityHolder)
                            .map(converter -> converter.createFilter(attributeComparisonContext, entityHolder))
                            .reduce(Expressions::and)
                            .orElse(null),
                    entity.hasParent() ?
                            rowSource.getParentReferenceExpression() : null,
                    Maps.toMap(entity.getAttributes(),
                            attributeComparisonContext::getConvertExpression));

            // Each row source adds its own migration under the same entity.
            processedMigrations.put(entity, migration);
        }

        // Controls are produced once per entity, after all migrations, with this process as the
        // context rather than a per-row-source one.
        processedControls.addAll(converterManager.getControlConverters(this, entityHolder)
                .map(converter -> converter.createControl(this, entityHolder))
                .collect(Collectors.toList()));

        // The entity counts as done by having migrations, not by leaving this set.
        inProcessEntities.remove(entity);
    }

    /**
     * Неизменяемая конфигурационная модель "Старой" конфигурации.
     *
     * @return модель конфигурации.
     */
    @Override
    public ConfigurationModel getOldConfigurationModel() {
        return oldConfigurationModel;
    }

    /**
     * Неизменяемый индекс метаданных "Старой" конфигурации.
     *
     * @return индекс метаданыйх.
     */
    @Override
    public IConfigurationModelIndex getOldConfigurationModelIndex() {
        return oldConfigurationModelIndex;
    }

    /**
     * Неизменяемая конфигурационная модель "Новой" конфигурации.
     *
     * @return модель конфигурации.
     */
    @Override
    public ConfigurationModel getNewConfigurationModel() {
        return newConfigurationModel;
    }

    /**
     * Неизменяемый индекс метаданных "Новой" конфигурации.
     *
     * @return индекс метаданыйх.
     */
    @Override
    public IConfigurationModelIndex getNewConfigurationModelIndex() {
        return newConfigurationModelIndex;
    }

    /**
     * Partitions entities into disjoint groups of related entities: every entity with at least one
     * relation starts a group with its related entities, and every existing group that shares an
     * entity with it is merged in. Example: A related to {B} gives {A,B}; C related to {D} adds
     * {C,D}; D related to {B} touches both groups, so they are removed and replaced by one group
     * {D,B,A,C}.
     */
    private ImmutableSet<ImmutableSet<Entity>> createRelationGroups(ConfigurationModel model,
            Function<Entity, IEntityParameterHolder> parameterHolderCreator) {

        final List<ImmutableSet<Entity>> groups = Lists.newArrayList();

        for (Entity entity : model.getEntitiesModel()) {
            final IEntityParameterHolder parameterHolder = parameterHolderCreator.apply(entity);
            // Unions the related sets of all relation converters, starting from an empty set, so
            // an entity with no converter or only empty answers counts as unrelated.
            final Set<Entity> relatedEntities = converterManager.getRelationsConverters(this, parameterHolder)
                    .map(converter -> converter.getRelatedEntities(this, parameterHolder))
                    .reduce(Collections.<Entity>emptySet(), Sets::union);

            // An unrelated entity forms no group of its own; it appears only if another entity
            // names it.
            if (!relatedEntities.isEmpty()) {

                // Были найдены сущности, имеющие связь с другими сущностями

                final ImmutableSet.Builder<Entity> newGroup = ImmutableSet.<Entity>builder()
                        .add(entity)
                        .addAll(relatedEntities);

                // Ищем существующие группы, содержащие либо просматриваемую сущность,
                // либо сущности, связанные с ней

                final List<ImmutableSet<Entity>> relatedGroups = groups.stream()
                        .filter(group -> group.contains(entity) || !Sets.intersection(group, relatedEntities).isEmpty())
                        .collect(Collectors.toList());

                if (!relatedGroups.isEmpty()) {

                    // Были найдены связанные группы, удаляем их и переносим все сущности в новую

                    groups.removeAll(relatedGroups);
                    // ImmutableSet.Builder ignores duplicates, so entities found in several merged
                    // groups appear once.
                    relatedGroups.forEach(newGroup::addAll);
                }

                groups.add(newGroup.build());
            }
        }

        // Groups stay pairwise disjoint, since each new group absorbs every group it overlaps and
        // the earlier groups were already disjoint.
        return ImmutableSet.copyOf(groups);
    }
}
