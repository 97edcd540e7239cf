package com._1c.dmf.model.changes;

import com._1c.dmf.model.entities.Attribute;
import com._1c.dmf.model.entities.Entity;
import com._1c.dmf.model.expressions.Expression;
import com.google.common.base.Preconditions;
import com.google.common.collect.ImmutableMap;

import java.util.Map;

import javax.annotation.Nullable;

/**
 * Миграция: как заполнить сущность новой модели строками сущности старой модели. Сравнивается по ссылке.
 */
public final class Migration {

    private final Entity entity;

    private final Entity rowSource;

    @Nullable
    private final Expression filter;

    @Nullable
    private final Expression parentReference;

    private final ImmutableMap<Attribute, Expression> attributes;

    private Migration(Entity entity, Entity rowSource, @Nullable Expression filter,
            @Nullable Expression parentReference, Map<Attribute, Expression> attributes) {
        this.entity = entity;
        this.rowSource = rowSource;
        this.filter = filter;
        this.parentReference = parentReference;
        this.attributes = ImmutableMap.copyOf(attributes);
    }

    /**
     * Создать миграцию.
     *
     * @param entity сущность новой модели.
     * @param rowSource сущность старой модели, из строк которой заполняется сущность.
     * @param filter отбор строк или {@code null}.
     * @param parentReference выражение ссылки на родителя или {@code null}.
     * @param attributes выражения атрибутов сущности.
     *
     * @return миграция.
     */
    public static Migration migration(Entity entity, Entity rowSource, @Nullable Expression filter,
            @Nullable Expression parentReference, Map<Attribute, Expression> attributes) {
        Preconditions.checkNotNull(entity, "entity must not be null");
        Preconditions.checkNotNull(rowSource, "rowSource must not be null");
        Preconditions.checkNotNull(attributes, "attributes must not be null");
        return new Migration(entity, rowSource, filter, parentReference, attributes);
    }

    /**
     * @return сущность новой модели.
     */
    public Entity getEntity() {
        return entity;
    }

    /**
     * @return сущность старой модели, из строк которой заполняется сущность.
     */
    public Entity getRowSource() {
        return rowSource;
    }

    /**
     * @return отбор строк или {@code null}.
     */
    @Nullable
    public Expression getFilter() {
        return filter;
    }

    /**
     * @return выражение ссылки на родителя или {@code null}.
     */
    @Nullable
    public Expression getParentReference() {
        return parentReference;
    }

    /**
     * @return выражения атрибутов в порядке атрибутов сущности.
     */
    public Map<Attribute, Expression> getAttributes() {
        return attributes;
    }
}
