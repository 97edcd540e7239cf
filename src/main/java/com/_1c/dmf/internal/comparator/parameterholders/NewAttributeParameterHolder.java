/*
 * Wraps an attribute of the new configuration, so the inherited parameter reads go to the new
 * configuration model of the comparison context.
 */
package com._1c.dmf.internal.comparator.parameterholders;

import com._1c.dmf.comparator.IComparisonContext;
import com._1c.dmf.comparator.predicates.INewAttributeParameterHolder;
import com._1c.dmf.model.configuration.ConfigurationModel;
import com._1c.dmf.model.entities.Attribute;

public class NewAttributeParameterHolder extends AttributeParameterHolder
    implements INewAttributeParameterHolder {

    public NewAttributeParameterHolder(Attribute attribute) {
        super(attribute);
    }

    @Override
    protected ConfigurationModel getModel(IComparisonContext context) {
        // Picking this model is what sets this holder apart from OldAttributeParameterHolder.
        return context.getNewConfigurationModel();
    }

}
