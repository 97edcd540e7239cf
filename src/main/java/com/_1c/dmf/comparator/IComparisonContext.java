package com._1c.dmf.comparator;

import com._1c.dmf.comparator.predicates.IOldEntitiesModelParameterHolder;
import com._1c.dmf.model.configuration.ConfigurationModel;

/**
 * Базовый интерфейс контекста преобразования моделей.
 */
public interface IComparisonContext {
    /**
     * Неизменяемая конфигурационная модель "Старой" конфигурации.
     *
     * @return модель конфигурации.
     */
    ConfigurationModel getOldConfigurationModel();

    /**
     * Неизменяемый индекс метаданных "Старой" конфигурации.
     *
     * @return индекс метаданыйх.
     */
    IConfigurationModelIndex getOldConfigurationModelIndex();

    /**
     * Неизменяемая конфигурационная модель "Новой" конфигурации.
     *
     * @return модель конфигурации.
     */
    ConfigurationModel getNewConfigurationModel();

    /**
     * Неизменяемый индекс метаданных "Новой" конфигурации.
     *
     * @return индекс метаданыйх.
     */
    IConfigurationModelIndex getNewConfigurationModelIndex();

    /**
     * Неизменяемое представление загруженной модели "Старой" конфигурации.
     *
     * @return модель сущностей старой конфигурации.
     */
    IOldEntitiesModelParameterHolder getOldModel();
}
