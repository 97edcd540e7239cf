package com._1c.dmf.comparator.predicates;

import com._1c.dmf.model.entities.Attribute;

/**
 * Интерфейс для работы с атрибутом.
 */
public interface IAttributeParameterHolder extends IParameterHolder {

    /**
     * @return атрибут.
     */
    Attribute getAttribute();
}
