package com._1c.dmf.model.expressions;

import com.google.common.base.Preconditions;

/**
 * Построение составных выражений.
 */
public final class Expressions {

    private Expressions() {
    }

    /**
     * Логическое "И" двух выражений.
     *
     * @param left левый операнд.
     * @param right правый операнд.
     *
     * @return выражение {@code (left AND right)}.
     */
    public static Expression and(Expression left, Expression right) {
        Preconditions.checkNotNull(left, "left must not be null");
        Preconditions.checkNotNull(right, "right must not be null");
        return new Expression() {
            @Override
            public String toString() {
                return "(" + left + " AND " + right + ")";
            }
        };
    }
}
