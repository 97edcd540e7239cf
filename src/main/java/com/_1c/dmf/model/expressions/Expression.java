package com._1c.dmf.model.expressions;

/**
 * Выражение модели изменений. Реализуется конвертерами.
 */
public interface Expression {
}
