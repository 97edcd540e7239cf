/*
 * Base for the holders that wrap one attribute, one for the old configuration and one for the new.
 * The constructor rejects a null attribute. Its parameters are read from the configuration model
 * that the subclass takes from the comparison context.
 */
package com._1c.dmf.internal.comparator.parameterholders;

import com._1c.dmf.comparator.IComparisonContext;
import com._1c.dmf.comparator.predicates.IAttributeParameterHolder;
import com._1c.dmf.model.configuration.ConfigurationModel;
import com._1c.dmf.model.entities.Attribute;
import com.google.common.base.Preconditions;

public abstract class AttributeParameterHolder implements IAttributeParameterHolder {

    private final Attribute attribute;

    protected AttributeParameterHolder(Attribute attribute) {
        Preconditions.checkNotNull(attribute, "attribute must not be null");
        this.attribute = attribute;
    }

    @Override
    public Attribute getAttribute() {
        return attribute;
    }

    @Override
    public boolean hasParameter(IComparisonContext context, String name) {
        return getModel(context).getParameters(attribute).containsKey(name);
    }

    @Override
    @SuppressWarnings("unchecked")
    public <V> V getParameterValue(IComparisonContext context, String name) {
        return (V) getModel(context).getParameters(attribute).get(name);
    }

    protected abstract ConfigurationModel getModel(IComparisonContext context);

}
