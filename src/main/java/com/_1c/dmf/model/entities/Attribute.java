package com._1c.dmf.model.entities;

/**
 * Атрибут сущности. Сравнивается по ссылке.
 */
public class Attribute {

    private final Entity entity;

    private final String name;

    Attribute(Entity entity, String name) {
        this.entity = entity;
        this.name = name;
    }

    /**
     * Имя атрибута.
     *
     * @return имя.
     */
    public String getName() {
        return name;
    }

    /**
     * Сущность, в которой находится атрибут.
     *
     * @return сущность.
     */
    public Entity getEntity() {
        return entity;
    }

    @Override
    public String toString() {
        return name;
    }
}
