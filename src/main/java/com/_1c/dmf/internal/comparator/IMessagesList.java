/*
 * Formats the error texts of the comparison process; each method puts the given attribute and
 * entity into a fixed English template through their toString.
 */
package com._1c.dmf.internal.comparator;

import com._1c.dmf.model.entities.Attribute;
import com._1c.dmf.model.entities.Entity;

/**
 * Тексты ошибок процесса сравнения.
 */
interface IMessagesList {

    /**
     * All methods are default, so this empty anonymous implementation serves as the shared
     * instance callers use, as in Messages.entity_is_already_in_process(entity).
     */
    IMessagesList Messages = new IMessagesList() {};

    default String attribute_is_already_in_process(Attribute attribute, Entity entity) {
        return String.format("Attribute \"%s\" of entity \"%s\" is already in process: its converters need it",
                attribute, entity);
    }

    default String attribute_must_have_exactly_one_absolute_converter(Attribute attribute, Entity entity) {
        return String.format("Attribute \"%s\" of entity \"%s\" must have exactly one ABSOLUTE converter",
                attribute, entity);
    }

    default String attribute_must_have_absolute_converter(Attribute attribute, Entity entity) {
        return String.format("Attribute \"%s\" of entity \"%s\" must have an ABSOLUTE converter", attribute, entity);
    }

    default String entity_is_already_in_process(Entity entity) {
        return String.format("Entity \"%s\" is already in process: its converters need its own migrations", entity);
    }
}
