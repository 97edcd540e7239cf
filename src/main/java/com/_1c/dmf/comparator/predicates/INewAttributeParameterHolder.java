package com._1c.dmf.comparator.predicates;

/**
 * Интерфейс для работы с атрибутом "Новой" модели.
 */
public interface INewAttributeParameterHolder extends IAttributeParameterHolder {
}
