package com._1c.dmf.comparator;

import com._1c.dmf.model.entities.Attribute;
import com._1c.dmf.model.entities.Entity;

import java.util.Collection;

/**
 * Индекс метаданных конфигурации: поиск сущностей и атрибутов по параметрам.
 */
public interface IConfigurationModelIndex {

    /**
     * @param name имя параметра.
     *
     * @return сущности, у которых есть параметр.
     */
    Collection<Entity> getEntitiesWithParameter(String name);

    /**
     * @param name имя параметра.
     * @param value значение параметра.
     *
     * @return сущности, у которых параметр равен значению.
     */
    Collection<Entity> getEntitiesWithParameterValue(String name, Object value);

    /**
     * @param entity сущность.
     * @param name имя параметра.
     *
     * @return атрибуты сущности, у которых есть параметр.
     */
    Collection<Attribute> getAttributesWithParameter(Entity entity, String name);

    /**
     * @param entity сущность.
     * @param name имя параметра.
     * @param value значение параметра.
     *
     * @return атрибуты сущности, у которых параметр равен значению.
     */
    Collection<Attribute> getAttributesWithParameterValue(Entity entity, String name, Object value);
}
