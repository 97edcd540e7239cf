/*
 * Formats the errors for lookups that expect exactly one entity of a model, or one attribute of an
 * entity, marked by a parameter or by a parameter with a given value. Each pointer prints as its
 * parameter name, since its toString returns the name; the lists of matches arrive already joined
 * into one string.
 */
package com._1c.dmf.internal.comparator.parameterholders;

import com._1c.dmf.comparator.predicates.NamedParameterPointer;
import com._1c.dmf.model.entities.Entity;

/**
 * Тексты ошибок поиска сущностей и атрибутов по параметрам.
 */
interface IMessagesList {

    /**
     * An empty anonymous implementation whose default methods callers reach through this shared
     * instance.
     */
    IMessagesList Messages = new IMessagesList() {};

    default String model_has_more_than_one_entity_with_marker(String entities, NamedParameterPointer<?> marker) {
        return String.format("Model has more than one entity with marker \"%s\": %s", marker, entities);
    }

    /**
     * Example: parameter "kind" with value 2 and matches "A, B" give: Model has more than one
     * entity with parameter "kind" = "2": A, B.
     */
    default String model_has_more_than_one_entity_with_parameter(String entities,
            NamedParameterPointer<?> parameter, Object value) {
        return String.format("Model has more than one entity with parameter \"%s\" = \"%s\": %s",
                parameter, value, entities);
    }

    default String model_has_no_entity_with_marker(NamedParameterPointer<?> marker) {
        return String.format("Model has no entity with marker \"%s\"", marker);
    }

    default String model_has_no_entity_with_parameter(NamedParameterPointer<?> parameter, Object value) {
        return String.format("Model has no entity with parameter \"%s\" = \"%s\"", parameter, value);
    }

    default String entity_has_more_than_one_attribute_with_marker(Entity entity, String attributes,
            NamedParameterPointer<?> marker) {
        return String.format("Entity \"%s\" has more than one attribute with marker \"%s\": %s",
                entity, marker, attributes);
    }

    default String entity_has_more_than_one_attribute_with_parameter(Entity entity, String attributes,
            NamedParameterPointer<?> parameter, Object value) {
        return String.format("Entity \"%s\" has more than one attribute with parameter \"%s\" = \"%s\": %s",
                entity, parameter, value, attributes);
    }

    /**
     * The entity is printed through its toString, before the marker name.
     */
    default String entity_has_no_attribute_with_marker(Entity entity, NamedParameterPointer<?> marker) {
        return String.format("Entity \"%s\" has no attribute with marker \"%s\"", entity, marker);
    }

    default String entity_has_no_attribute_with_parameter(Entity entity, NamedParameterPointer<?> parameter,
            Object value) {
        return String.format("Entity \"%s\" has no attribute with parameter \"%s\" = \"%s\"", entity, parameter, value);
    }
}
