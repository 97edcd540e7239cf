package com._1c.dmf.internal.comparator.parameterholders;

import com._1c.dmf.comparator.ComparatorException;
import com._1c.dmf.comparator.IComparisonContext;
import com._1c.dmf.comparator.predicates.IAttributeParameterHolder;
import com._1c.dmf.comparator.predicates.IOldAttributeParameterHolder;
import com._1c.dmf.comparator.predicates.IOldEntitiesModelParameterHolder;
import com._1c.dmf.comparator.predicates.IOldEntityParameterHolder;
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

public class OldEntityParameterHolder extends EntityParameterHolder
    implements IOldEntityParameterHolder {

    public OldEntityParameterHolder(Entity entity) {
        super(entity);
    }

    @Override
    protected ConfigurationModel getModel(IComparisonContext context) {
        // The equals check on the entities models stops an entity from a different configuration
        // being resolved against this context; a mismatch throws IllegalArgumentException with the
        // entity in the message.
        Preconditions.checkArgument(
            getEntity().getModel().equals(context.getOldConfigurationModel().getEntitiesModel()),
            "Old configuration model in context does not contain entity \"%s\"", getEntity());
        return context.getOldConfigurationModel();
    }

    @Override
    public @Nullable IOldEntityParameterHolder getParent() {
        // An entity without a parent gives null; otherwise the parent gets a fresh wrapper on each
        // call.
        return getEntity().hasParent() ? new OldEntityParameterHolder(getEntity().getParent())
            : null;
    }

    @Override
    public @Nullable IAttributeParameterHolder getItemByName(String name) {
        // The hasAttribute guard returns null for an unknown name before getAttributeByName is
        // reached.
        if (!getEntity().hasAttribute(name)) {
            return null;
        }
        return new OldAttributeParameterHolder(getEntity().getAttributeByName(name));
    }

    @Override
    public Stream<IOldAttributeParameterHolder> getItems() {
        // Each call wraps every attribute of the entity again, keeping the order in which the
        // entity lists them.
        return getEntity().getAttributes().stream().map(OldAttributeParameterHolder::new);
    }

    @Override
    public IOldEntitiesModelParameterHolder getOwner() {
        // The owner is rebuilt on each call from the entity's own model, independent of any
        // comparison context.
        return new OldEntitiesModelParameterHolder(getEntity().getModel());
    }

    @Override
    public @Nullable IOldAttributeParameterHolder tryFind(IComparisonContext context,
        NamedParameterPointer<Object> markerParameter) {
        // The index search is limited to this entity, so markers on other entities' attributes are
        // ignored.
        Collection<Attribute> attributes =
            context.getOldConfigurationModelIndex()
                .getAttributesWithParameter(getEntity(), markerParameter.getName());
        // For example, if two of this entity's attributes carry the marker, both are named in the
        // thrown message.
        if (attributes.size() > 1) {
            throw new ComparatorException(
                IMessagesList.Messages.entity_has_more_than_one_attribute_with_marker(getEntity(),
                    Joiner.on(", ").join(attributes), markerParameter));
        }
        return attributes.isEmpty() ? null
            : new OldAttributeParameterHolder(Iterables.getOnlyElement(attributes));
    }

    @Override
    public @Nullable <V> IOldAttributeParameterHolder tryFind(IComparisonContext context,
        NamedParameterPointer<V> parameterPointer, V value) {
        // Like the marker search, but only attributes whose named parameter equals value match.
        Collection<Attribute> attributes =
            context.getOldConfigurationModelIndex()
                .getAttributesWithParameterValue(getEntity(), parameterPointer.getName(), value);
        if (attributes.size() > 1) {
            throw new ComparatorException(
                IMessagesList.Messages.entity_has_more_than_one_attribute_with_parameter(getEntity(),
                    Joiner.on(", ").join(attributes), parameterPointer, value));
        }
        return attributes.isEmpty() ? null
            : new OldAttributeParameterHolder(Iterables.getOnlyElement(attributes));
    }

    @Override
    public IOldAttributeParameterHolder find(IComparisonContext context,
        NamedParameterPointer<Object> markerParameter) {
        // Several matches already fail inside tryFind with ComparatorException, so this check only
        // handles the missing case.
        IOldAttributeParameterHolder result = tryFind(context, markerParameter);
        if (result == null) {
            throw new NoSuchElementException(
                IMessagesList.Messages.entity_has_no_attribute_with_marker(getEntity(), markerParameter));
        }
        return result;
    }

    @Override
    public <V> IOldAttributeParameterHolder find(IComparisonContext context,
        NamedParameterPointer<V> parameterPointer, V value) {
        // Null at this point means none of this entity's attributes has the parameter with that
        // value.
        IOldAttributeParameterHolder result = tryFind(context, parameterPointer, value);
        if (result == null) {
            throw new NoSuchElementException(IMessagesList.Messages.entity_has_no_attribute_with_parameter(
                getEntity(), parameterPointer, value));
        }
        return result;
    }

}
