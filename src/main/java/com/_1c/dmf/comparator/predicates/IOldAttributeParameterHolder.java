package com._1c.dmf.comparator.predicates;

/**
 * Интерфейс для работы с атрибутом "Старой" модели.
 */
public interface IOldAttributeParameterHolder extends IAttributeParameterHolder {
}
