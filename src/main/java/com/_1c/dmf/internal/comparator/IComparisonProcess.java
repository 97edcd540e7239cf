package com._1c.dmf.internal.comparator;

import com._1c.dmf.model.changes.Control;
import com._1c.dmf.model.changes.Migration;
import com._1c.dmf.model.entities.Entity;
import com.google.common.collect.ImmutableSet;

import java.util.Set;

/**
 * Интерфейс процесса сравнения старой и новой моделей.
 */
public interface IComparisonProcess {

    /**
     * Обработать сущность новой модели: построить её миграции и контроли.
     *
     * @param entity сущность новой модели.
     */
    void processEntity(Entity entity);

    /**
     * @return миграции всех обработанных сущностей.
     */
    Set<Migration> getProcessedMigrations();

    /**
     * @return контроли всех обработанных сущностей.
     */
    Set<Control> getProcessedControls();

    /**
     * @return непересекающиеся группы связанных сущностей старой модели.
     */
    Set<ImmutableSet<Entity>> getSourceEntityRelations();

    /**
     * @return непересекающиеся группы связанных сущностей новой модели.
     */
    Set<ImmutableSet<Entity>> getTargetEntityRelations();
}
