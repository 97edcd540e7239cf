/*
 * Serves converter lookups from five in-memory multimaps keyed by entity or attribute, which tests
 * fill before a comparison runs; each lookup ignores the context argument and streams the list
 * stored under the holder's entity or attribute.
 */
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
import com._1c.dmf.model.entities.Attribute;
import com._1c.dmf.model.entities.Entity;
import com.google.common.collect.ArrayListMultimap;
import com.google.common.collect.ListMultimap;

import java.util.stream.Stream;

/**
 * The tests' converter manager: the converters registered for each entity or attribute. The tests
 * build their expressions, row sources and attribute converters with the example's types.
 */
class TestConverters implements IConverterManager {

    /**
     * Package-visible so tests register converters directly with put; an ArrayListMultimap keeps
     * insertion order and allows duplicates, so streams yield converters in the order added, and
     * keys match by equals and hashCode.
     */
    final ListMultimap<Entity, IEntityConverter> entities = ArrayListMultimap.create();
    final ListMultimap<Attribute, IAttributeConverter> attributes = ArrayListMultimap.create();
    final ListMultimap<Entity, IFilterConverter> filters = ArrayListMultimap.create();
    final ListMultimap<Entity, IControlConverter> controls = ArrayListMultimap.create();
    final ListMultimap<Entity, IRelationsConverter> relations = ArrayListMultimap.create();

    @Override
    public Stream<IEntityConverter> getConvertersForEntity(IEntityComparisonContext context,
            INewEntityParameterHolder entity) {
        // For an entity with nothing registered, get returns an empty list, so the stream is empty
        // rather than null.
        return entities.get(entity.getEntity()).stream();
    }

    @Override
    public Stream<IAttributeConverter> getAttributeConverters(IAttributeComparisonContext context,
            INewAttributeParameterHolder attribute) {
        // Keyed by the attribute itself, not by its owning entity.
        return attributes.get(attribute.getAttribute()).stream();
    }

    @Override
    public Stream<IFilterConverter> getFilterConverters(IRowSourceComparisonContext context,
            INewEntityParameterHolder entity) {
        // Keyed per entity like the entity converters, though this lookup receives a row-source
        // context.
        return filters.get(entity.getEntity()).stream();
    }

    @Override
    public Stream<IControlConverter> getControlConverters(IEntityComparisonContext context,
            INewEntityParameterHolder entity) {
        return controls.get(entity.getEntity()).stream();
    }

    @Override
    public Stream<IRelationsConverter> getRelationsConverters(IEntityComparisonContext context,
            IEntityParameterHolder entity) {
        // Accepts any entity holder, not only a new-entity one, and reads its entity the same way.
        return relations.get(entity.getEntity()).stream();
    }
}
