package com._1c.dmf.comparator.predicates;

import com._1c.dmf.model.entities.Entity;
import com._1c.dmf.model.expressions.Expression;

import javax.annotation.Nullable;

/**
 * Источник строк миграции. Реализуется конвертерами сущностей.
 */
public interface IRowSourceParameterHolder {

    /**
     * @return сущность старой модели, строки которой читает миграция.
     */
    Entity getRowSource();

    /**
     * @return выражение ссылки на родителя или {@code null}.
     */
    @Nullable
    Expression getParentReferenceExpression();
}
