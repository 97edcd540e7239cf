/*
 * Base for the holders that wrap a whole entities model, one for the old configuration and one for
 * the new. The constructor rejects a null model, so getEntitiesModel never returns null.
 * Subclasses choose which side of the comparison context getModel reads. The two parameter lookups
 * declared here throw UnsupportedOperationException on every call.
 */
package com._1c.dmf.internal.comparator.parameterholders;

import com._1c.dmf.comparator.IComparisonContext;
import com._1c.dmf.comparator.predicates.IEntitiesModelParameterHolder;
import com._1c.dmf.model.configuration.ConfigurationModel;
import com._1c.dmf.model.entities.EntitiesModel;
import com.google.common.base.Preconditions;

public abstract class EntitiesModelParameterHolder implements IEntitiesModelParameterHolder {

    private final EntitiesModel entitiesModel;

    protected EntitiesModelParameterHolder(EntitiesModel entitiesModel) {
        Preconditions.checkNotNull(entitiesModel, "entitiesModel must not be null");
        this.entitiesModel = entitiesModel;
    }

    @Override
    public EntitiesModel getEntitiesModel() {
        return entitiesModel;
    }

    @Override
    public boolean hasParameter(IComparisonContext context, String name) {
        throw new UnsupportedOperationException();
    }

    @Override
    public <V> V getParameterValue(IComparisonContext context, String name) {
        throw new UnsupportedOperationException();
    }

    protected abstract ConfigurationModel getModel(IComparisonContext context);

}
