/*
 * Reads the parameters of every entity and attribute of a configuration model once, in model
 * order, into immutable multimaps, so that each lookup is one map read and answers in model order.
 */
package com._1c.dmf.internal.comparator;

import com._1c.dmf.comparator.IConfigurationModelIndex;
import com._1c.dmf.model.configuration.ConfigurationModel;
import com._1c.dmf.model.entities.Attribute;
import com._1c.dmf.model.entities.Entity;
import com.google.common.collect.ImmutableListMultimap;

import java.util.Collection;
import java.util.List;
import java.util.Map;

/**
 * Неизменяемый индекс метаданных конфигурации.
 */
public class ConfigurationModelIndex implements IConfigurationModelIndex {

    /**
     * Keyed by the parameter name alone; an entity is put at most once per name, since the keys of
     * its parameter map are unique.
     */
    private final ImmutableListMultimap<String, Entity> entitiesByParameter;

    /**
     * Keyed by the list [name, value]; List equality compares element by element, so a lookup
     * built with List.of(name, value) finds the entry.
     */
    private final ImmutableListMultimap<List<Object>, Entity> entitiesByParameterValue;

    /**
     * Keyed by [entity, name], so equal parameter names on attributes of different entities land
     * under different keys.
     */
    private final ImmutableListMultimap<List<Object>, Attribute> attributesByParameter;

    /**
     * Keyed by [entity, name, value], with the same per-entity scoping.
     */
    private final ImmutableListMultimap<List<Object>, Attribute> attributesByParameterValue;

    /**
     * Only createIndex calls this, passing maps that are already built.
     */
    private ConfigurationModelIndex(ImmutableListMultimap<String, Entity> entitiesByParameter,
            ImmutableListMultimap<List<Object>, Entity> entitiesByParameterValue,
            ImmutableListMultimap<List<Object>, Attribute> attributesByParameter,
            ImmutableListMultimap<List<Object>, Attribute> attributesByParameterValue) {
        this.entitiesByParameter = entitiesByParameter;
        this.entitiesByParameterValue = entitiesByParameterValue;
        this.attributesByParameter = attributesByParameter;
        this.attributesByParameterValue = attributesByParameterValue;
    }

    /**
     * Построить индекс модели конфигурации.
     *
     * @param model модель конфигурации.
     *
     * @return индекс.
     */
    public static ConfigurationModelIndex createIndex(ConfigurationModel model) {
        ImmutableListMultimap.Builder<String, Entity> entitiesByParameter = ImmutableListMultimap.builder();
        ImmutableListMultimap.Builder<List<Object>, Entity> entitiesByParameterValue = ImmutableListMultimap.builder();
        ImmutableListMultimap.Builder<List<Object>, Attribute> attributesByParameter = ImmutableListMultimap.builder();
        ImmutableListMultimap.Builder<List<Object>, Attribute> attributesByParameterValue =
                ImmutableListMultimap.builder();

        for (Entity entity : model.getEntitiesModel()) {
            for (Map.Entry<String, Object> parameter : model.getParameters(entity).entrySet()) {
                entitiesByParameter.put(parameter.getKey(), entity);
                // The same entry goes into both entity maps, so an entity listed under [name,
                // value] is also listed under name.
                entitiesByParameterValue.put(List.of(parameter.getKey(), parameter.getValue()), entity);
            }
            for (Attribute attribute : entity.getAttributes()) {
                for (Map.Entry<String, Object> parameter : model.getParameters(attribute).entrySet()) {
                    // Example: attribute A of entity E with parameter "p" = 1 is put under [E,
                    // "p"] here and under [E, "p", 1] below.
                    attributesByParameter.put(List.of(entity, parameter.getKey()), attribute);
                    attributesByParameterValue.put(List.of(entity, parameter.getKey(), parameter.getValue()),
                            attribute);
                }
            }
        }

        // The built maps cannot change, so the getters return their lists directly, without
        // copying.
        return new ConfigurationModelIndex(entitiesByParameter.build(), entitiesByParameterValue.build(),
                attributesByParameter.build(), attributesByParameterValue.build());
    }

    @Override
    public Collection<Entity> getEntitiesWithParameter(String name) {
        // An absent key yields an empty list, not null.
        return entitiesByParameter.get(name);
    }

    @Override
    public Collection<Entity> getEntitiesWithParameterValue(String name, Object value) {
        // The value is matched with equals, so a stored Integer 1 is not found with a Long 1;
        // List.of throws NullPointerException for a null name or value.
        return entitiesByParameterValue.get(List.of(name, value));
    }

    @Override
    public Collection<Attribute> getAttributesWithParameter(Entity entity, String name) {
        return attributesByParameter.get(List.of(entity, name));
    }

    @Override
    public Collection<Attribute> getAttributesWithParameterValue(Entity entity, String name, Object value) {
        // An entity with no indexed attributes gives an empty list.
        return attributesByParameterValue.get(List.of(entity, name, value));
    }
}
