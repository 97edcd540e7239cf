/*
 * Base for the holders that wrap one entity, one for the old configuration and one for the new.
 * The constructor rejects a null entity. Its parameters are read from the configuration model that
 * the subclass takes from the comparison context.
 */
package com._1c.dmf.internal.comparator.parameterholders;

import com._1c.dmf.comparator.IComparisonContext;
import com._1c.dmf.comparator.predicates.IEntityParameterHolder;
import com._1c.dmf.model.configuration.ConfigurationModel;
import com._1c.dmf.model.entities.Entity;
import com.google.common.base.Preconditions;

public abstract class EntityParameterHolder implements IEntityParameterHolder {

    private final Entity entity;

    protected EntityParameterHolder(Entity entity) {
        Preconditions.checkNotNull(entity, "entity must not be null");
        this.entity = entity;
    }

    @Override
    public Entity getEntity() {
        return entity;
    }

    @Override
    public boolean hasParameter(IComparisonContext context, String name) {
        return getModel(context).getParameters(entity).containsKey(name);
    }

    @Override
    @SuppressWarnings("unchecked")
    public <V> V getParameterValue(IComparisonContext context, String name) {
        return (V) getModel(context).getParameters(entity).get(name);
    }

    protected abstract ConfigurationModel getModel(IComparisonContext context);

}
