package com._1c.dmf.model.entities;

import com.google.common.base.Preconditions;
import com.google.common.collect.ImmutableList;
import com.google.common.collect.Maps;

import java.util.List;
import java.util.Map;

import javax.annotation.Nullable;

/**
 * Сущность модели. Сравнивается по ссылке.
 */
public class Entity {

    private final EntitiesModel model;

    private final String name;

    @Nullable
    private final Entity parent;

    private final Map<String, Attribute> attributes = Maps.newLinkedHashMap();

    Entity(EntitiesModel model, String name, @Nullable Entity parent) {
        this.model = model;
        this.name = name;
        this.parent = parent;
    }

    /**
     * Имя сущности.
     *
     * @return имя.
     */
    public String getName() {
        return name;
    }

    /**
     * Модель, в которой находится сущность.
     *
     * @return модель сущностей.
     */
    public EntitiesModel getModel() {
        return model;
    }

    /**
     * Есть ли у сущности родитель.
     *
     * @return {@code true}, если родитель есть.
     */
    public boolean hasParent() {
        return parent != null;
    }

    /**
     * Родительская сущность.
     *
     * @return родитель или {@code null}.
     */
    @Nullable
    public Entity getParent() {
        return parent;
    }

    /**
     * Добавить атрибут в сущность.
     *
     * @param name уникальное в сущности имя атрибута.
     *
     * @return добавленный атрибут.
     */
    public Attribute addAttribute(String name) {
        Preconditions.checkNotNull(name, "name must not be null");
        Preconditions.checkArgument(!attributes.containsKey(name),
                "Attribute \"%s\" is already in entity \"%s\"", name, this);
        Attribute attribute = new Attribute(this, name);
        attributes.put(name, attribute);
        return attribute;
    }

    /**
     * Есть ли у сущности атрибут с таким именем.
     *
     * @param name имя атрибута.
     *
     * @return {@code true}, если атрибут есть.
     */
    public boolean hasAttribute(String name) {
        return attributes.containsKey(name);
    }

    /**
     * Получить атрибут по имени.
     *
     * @param name имя атрибута.
     *
     * @return атрибут.
     *
     * @throws IllegalArgumentException если такого атрибута нет.
     */
    public Attribute getAttributeByName(String name) {
        Preconditions.checkArgument(attributes.containsKey(name),
                "Entity \"%s\" has no attribute \"%s\"", this, name);
        return attributes.get(name);
    }

    /**
     * Атрибуты сущности в порядке добавления.
     *
     * @return список атрибутов.
     */
    public List<Attribute> getAttributes() {
        return ImmutableList.copyOf(attributes.values());
    }

    @Override
    public String toString() {
        return name;
    }
}
