package com._1c.dmf.model.configuration;

import com._1c.dmf.model.entities.Attribute;
import com._1c.dmf.model.entities.EntitiesModel;
import com._1c.dmf.model.entities.Entity;
import com.google.common.base.Preconditions;
import com.google.common.collect.ImmutableMap;
import com.google.common.collect.Maps;

import java.util.Map;

/**
 * Неизменяемая конфигурационная модель: модель сущностей и именованные параметры её сущностей и атрибутов.
 */
public class ConfigurationModel {

    private final EntitiesModel entitiesModel;

    private final ImmutableMap<Entity, ImmutableMap<String, Object>> entityParameters;

    private final ImmutableMap<Attribute, ImmutableMap<String, Object>> attributeParameters;

    /**
     * Создает экземпляр класса, копируя переданные параметры.
     *
     * @param entitiesModel модель сущностей.
     * @param entityParameters параметры сущностей.
     * @param attributeParameters параметры атрибутов.
     */
    public ConfigurationModel(EntitiesModel entitiesModel, Map<Entity, Map<String, Object>> entityParameters,
            Map<Attribute, Map<String, Object>> attributeParameters) {
        Preconditions.checkNotNull(entitiesModel, "entitiesModel must not be null");
        Preconditions.checkNotNull(entityParameters, "entityParameters must not be null");
        Preconditions.checkNotNull(attributeParameters, "attributeParameters must not be null");

        this.entitiesModel = entitiesModel;
        this.entityParameters = ImmutableMap.copyOf(Maps.transformValues(entityParameters, ImmutableMap::copyOf));
        this.attributeParameters = ImmutableMap.copyOf(
                Maps.transformValues(attributeParameters, ImmutableMap::copyOf));
    }

    /**
     * Модель сущностей конфигурации.
     *
     * @return модель сущностей.
     */
    public EntitiesModel getEntitiesModel() {
        return entitiesModel;
    }

    /**
     * Параметры сущности.
     *
     * @param entity сущность.
     *
     * @return параметры по именам; пустые, если параметров нет.
     */
    public Map<String, Object> getParameters(Entity entity) {
        return entityParameters.getOrDefault(entity, ImmutableMap.of());
    }

    /**
     * Параметры атрибута.
     *
     * @param attribute атрибут.
     *
     * @return параметры по именам; пустые, если параметров нет.
     */
    public Map<String, Object> getParameters(Attribute attribute) {
        return attributeParameters.getOrDefault(attribute, ImmutableMap.of());
    }
}
