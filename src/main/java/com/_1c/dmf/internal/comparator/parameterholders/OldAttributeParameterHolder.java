/*
 * Wraps an attribute of the old configuration, so the inherited parameter reads go to the old
 * configuration model of the comparison context.
 */
package com._1c.dmf.internal.comparator.parameterholders;

import com._1c.dmf.comparator.IComparisonContext;
import com._1c.dmf.comparator.predicates.IOldAttributeParameterHolder;
import com._1c.dmf.model.configuration.ConfigurationModel;
import com._1c.dmf.model.entities.Attribute;

public class OldAttributeParameterHolder extends AttributeParameterHolder
    implements IOldAttributeParameterHolder {

    public OldAttributeParameterHolder(Attribute attribute) {
        super(attribute);
    }

    @Override
    protected ConfigurationModel getModel(IComparisonContext context) {
        // Picking this model is what sets this holder apart from NewAttributeParameterHolder.
        return context.getOldConfigurationModel();
    }

}
