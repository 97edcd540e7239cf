package com._1c.dmf.model.changes;

import com._1c.dmf.model.entities.Entity;
import com._1c.dmf.model.expressions.Expression;
import com.google.common.base.Preconditions;

/**
 * Контроль: условие, которое проверяется для сущности новой модели.
 */
public final class Control {

    private final Entity entity;

    private final Expression condition;

    private Control(Entity entity, Expression condition) {
        this.entity = entity;
        this.condition = condition;
    }

    /**
     * Создать контроль.
     *
     * @param entity сущность новой модели.
     * @param condition условие контроля.
     *
     * @return контроль.
     */
    public static Control control(Entity entity, Expression condition) {
        Preconditions.checkNotNull(entity, "entity must not be null");
        Preconditions.checkNotNull(condition, "condition must not be null");
        return new Control(entity, condition);
    }

    /**
     * @return сущность новой модели.
     */
    public Entity getEntity() {
        return entity;
    }

    /**
     * @return условие контроля.
     */
    public Expression getCondition() {
        return condition;
    }
}
