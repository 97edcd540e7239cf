package com._1c.dmf.internal.comparator.parameterholders;

import com._1c.dmf.comparator.ComparatorException;
import com._1c.dmf.comparator.IComparisonContext;
import com._1c.dmf.comparator.predicates.IAttributeParameterHolder;
import com._1c.dmf.comparator.predicates.INewAttributeParameterHolder;
import com._1c.dmf.comparator.predicates.INewEntitiesModelParameterHolder;
import com._1c.dmf.comparator.predicates.INewEntityParameterHolder;
import com._1c.dmf.comparator.predicates.NamedParameterPointer;
import com._1c.dmf.model.configuration.ConfigurationModel;
import com._1c.dmf.model.entities.Attribute;
import com._1c.dmf.model.entities.Entity;
import com.google.common.base.Joiner;
import com.google.common.base.Preconditions;
import com.google.common.collect.Iterables;

import java.util.Collection;
import java.util.NoSuchElementException;
import java.util.stream.Stream;

import javax.annotation.Nullable;

public class NewEntityParameterHolder extends EntityParameterHolder
    implements INewEntityParameterHolder {

    public NewEntityParameterHolder(Entity entity) {
        super(entity);
    }

    @Override
    protected ConfigurationModel getModel(IComparisonContext context) {
        // The entities models are compared with equals so that a holder built from another
        // configuration is not resolved against this context. A mismatch throws
        // IllegalArgumentException naming the entity.
        Preconditions.checkArgument(
            getEntity().getModel().equals(context.getNewConfigurationModel().getEntitiesModel()),
            "New configuration model in context does not contain entity \"%s\"", getEntity());
        return context.getNewConfigurationModel();
    }

    @Override
    public @Nullable INewEntityParameterHolder getParent() {
        // A root entity yields null; otherwise the parent is wrapped anew on every call.
        return getEntity().hasParent() ? new NewEntityParameterHolder(getEntity().getParent())
            : null;
    }

    @Override
    public @Nullable IAttributeParameterHolder getItemByName(String name) {
        // Checking hasAttribute first means an unknown name returns null and never reaches
        // getAttributeByName.
        if (!getEntity().hasAttribute(name)) {
            return null;
        }
        return new NewAttributeParameterHolder(getEntity().getAttributeByName(name));
    }

    @Override
    public Stream<INewAttributeParameterHolder> getItems() {
        // Each call streams fresh attribute wrappers in the order the entity supplies them.
        return getEntity().getAttributes().stream().map(NewAttributeParameterHolder::new);
    }

    @Override
    public INewEntitiesModelParameterHolder getOwner() {
        // Builds a new model holder on each call, from the entity's own model rather than from any
        // context.
        return new NewEntitiesModelParameterHolder(getEntity().getModel());
    }

    @Override
    public @Nullable INewAttributeParameterHolder tryFind(IComparisonContext context,
        NamedParameterPointer<Object> markerParameter) {
        // The index is asked only for this entity's attributes, so a marker on another entity's
        // attribute does not count.
        Collection<Attribute> attributes =
            context.getNewConfigurationModelIndex()
                .getAttributesWithParameter(getEntity(), markerParameter.getName());
        // For example, two attributes of this entity carrying the marker end here, and both are
        // named in the message.
        if (attributes.size() > 1) {
            throw new ComparatorException(
                IMessagesList.Messages.entity_has_more_than_one_attribute_with_marker(getEntity(),
                    Joiner.on(", ").join(attributes), markerParameter));
        }
        return attributes.isEmpty() ? null
            : new NewAttributeParameterHolder(Iterables.getOnlyElement(attributes));
    }

    @Override
    public @Nullable <V> INewAttributeParameterHolder tryFind(IComparisonContext context,
        NamedParameterPointer<V> parameterPointer, V value) {
        // The same search, narrowed to attributes whose named parameter equals value.
        Collection<Attribute> attributes =
            context.getNewConfigurationModelIndex()
                .getAttributesWithParameterValue(getEntity(), parameterPointer.getName(), value);
        if (attributes.size() > 1) {
            throw new ComparatorException(
                IMessagesList.Messages.entity_has_more_than_one_attribute_with_parameter(getEntity(),
                    Joiner.on(", ").join(attributes), parameterPointer, value));
        }
        return attributes.isEmpty() ? null
            : new NewAttributeParameterHolder(Iterables.getOnlyElement(attributes));
    }

    @Override
    public INewAttributeParameterHolder find(IComparisonContext context,
        NamedParameterPointer<Object> markerParameter) {
        // Ambiguity is reported by tryFind as ComparatorException before the missing case is
        // checked.
        INewAttributeParameterHolder result = tryFind(context, markerParameter);
        if (result == null) {
            throw new NoSuchElementException(
                IMessagesList.Messages.entity_has_no_attribute_with_marker(getEntity(), markerParameter));
        }
        return result;
    }

    @Override
    public <V> INewAttributeParameterHolder find(IComparisonContext context,
        NamedParameterPointer<V> parameterPointer, V value) {
        // Reaching the null branch means no attribute of this entity has the parameter with that
        // value.
        INewAttributeParameterHolder result = tryFind(context, parameterPointer, value);
        if (result == null) {
            throw new NoSuchElementException(IMessagesList.Messages.entity_has_no_attribute_with_parameter(
                getEntity(), parameterPointer, value));
        }
        return result;
    }

}
