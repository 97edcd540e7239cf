package com._1c.dmf.model.entities;

import com.google.common.base.Preconditions;
import com.google.common.collect.Maps;

import java.util.Iterator;
import java.util.Map;
import java.util.stream.Stream;

import javax.annotation.Nullable;

/**
 * Модель сущностей одной конфигурации. Сущности перечисляются в порядке добавления.
 */
public class EntitiesModel implements Iterable<Entity> {

    private final Map<String, Entity> entities = Maps.newLinkedHashMap();

    /**
     * Добавить сущность в модель.
     *
     * @param name уникальное в модели имя сущности.
     * @param parent родительская сущность этой же модели или {@code null}.
     *
     * @return добавленная сущность.
     */
    public Entity addEntity(String name, @Nullable Entity parent) {
        Preconditions.checkNotNull(name, "name must not be null");
        Preconditions.checkArgument(!entities.containsKey(name), "Entity \"%s\" is already in model", name);
        Preconditions.checkArgument(parent == null || parent.getModel() == this,
                "Parent \"%s\" must be from the same model", parent);
        Entity entity = new Entity(this, name, parent);
        entities.put(name, entity);
        return entity;
    }

    /**
     * Получить сущность по имени.
     *
     * @param name имя сущности.
     *
     * @return сущность или {@code null}, если такой сущности нет в модели.
     */
    @Nullable
    public Entity getEntityByName(String name) {
        return entities.get(name);
    }

    /**
     * Поток сущностей модели в порядке добавления.
     *
     * @return поток сущностей.
     */
    public Stream<Entity> stream() {
        return entities.values().stream();
    }

    @Override
    public Iterator<Entity> iterator() {
        return entities.values().iterator();
    }
}
