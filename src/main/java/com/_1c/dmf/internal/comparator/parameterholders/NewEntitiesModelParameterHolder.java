package com._1c.dmf.internal.comparator.parameterholders;

import com._1c.dmf.comparator.ComparatorException;
import com._1c.dmf.comparator.IComparisonContext;
import com._1c.dmf.comparator.predicates.IEntityParameterHolder;
import com._1c.dmf.comparator.predicates.INewEntitiesModelParameterHolder;
import com._1c.dmf.comparator.predicates.INewEntityParameterHolder;
import com._1c.dmf.comparator.predicates.NamedParameterPointer;
import com._1c.dmf.model.configuration.ConfigurationModel;
import com._1c.dmf.model.entities.EntitiesModel;
import com._1c.dmf.model.entities.Entity;
import com.google.common.base.Joiner;
import com.google.common.collect.Iterables;

import java.util.Collection;
import java.util.NoSuchElementException;
import java.util.stream.Stream;

import javax.annotation.Nullable;

public class NewEntitiesModelParameterHolder extends EntitiesModelParameterHolder
    implements INewEntitiesModelParameterHolder {

    public NewEntitiesModelParameterHolder(EntitiesModel entitiesModel) {
        super(entitiesModel);
    }

    @Override
    protected ConfigurationModel getModel(IComparisonContext context) {
        return context.getNewConfigurationModel();
    }

    @Override
    public @Nullable IEntityParameterHolder getItemByName(String name) {
        // An unknown name makes this method return null rather than throw.
        Entity entity = getEntitiesModel().getEntityByName(name);
        if (entity == null) {
            return null;
        }
        return new NewEntityParameterHolder(entity);
    }

    @Override
    public Stream<INewEntityParameterHolder> getItems() {
        // A new wrapper is made for each entity on every call, so holders from two calls are
        // different objects over the same entities.
        return getEntitiesModel().stream().map(NewEntityParameterHolder::new);
    }

    @Override
    public @Nullable INewEntityParameterHolder tryFind(IComparisonContext context,
        NamedParameterPointer<Object> markerParameter) {
        // Matches entities that carry the marker by name, whatever its value. The lookup goes
        // through the context's index, not the wrapped model.
        Collection<Entity> entities =
            context.getNewConfigurationModelIndex()
                .getEntitiesWithParameter(markerParameter.getName());
        // Ambiguity is an error rather than a pick: with two matching entities, the message lists
        // both, joined with ", ".
        if (entities.size() > 1) {
            throw new ComparatorException(IMessagesList.Messages.model_has_more_than_one_entity_with_marker(
                Joiner.on(", ").join(entities), markerParameter));
        }
        // Only zero or one match can reach this point, so getOnlyElement returns the single
        // entity.
        return entities.isEmpty() ? null
            : new NewEntityParameterHolder(Iterables.getOnlyElement(entities));
    }

    @Override
    public @Nullable <V> INewEntityParameterHolder tryFind(IComparisonContext context,
        NamedParameterPointer<V> parameterPointer, V value) {
        // Matches entities whose named parameter equals value, under the same zero, one or many
        // rule as the marker overload.
        Collection<Entity> entities =
            context.getNewConfigurationModelIndex()
                .getEntitiesWithParameterValue(parameterPointer.getName(), value);
        if (entities.size() > 1) {
            throw new ComparatorException(
                IMessagesList.Messages.model_has_more_than_one_entity_with_parameter(
                    Joiner.on(", ").join(entities), parameterPointer, value));
        }
        return entities.isEmpty() ? null
            : new NewEntityParameterHolder(Iterables.getOnlyElement(entities));
    }

    @Override
    public INewEntityParameterHolder find(IComparisonContext context,
        NamedParameterPointer<Object> markerParameter) {
        // Ambiguity is already reported inside tryFind as ComparatorException, before the null
        // test here runs.
        INewEntityParameterHolder result = tryFind(context, markerParameter);
        if (result == null) {
            throw new NoSuchElementException(
                IMessagesList.Messages.model_has_no_entity_with_marker(markerParameter));
        }
        return result;
    }

    @Override
    public <V> INewEntityParameterHolder find(IComparisonContext context,
        NamedParameterPointer<V> parameterPointer, V value) {
        // A null result here always means no entity matched, never that several did.
        INewEntityParameterHolder result = tryFind(context, parameterPointer, value);
        if (result == null) {
            throw new NoSuchElementException(IMessagesList.Messages.model_has_no_entity_with_parameter(
                parameterPointer, value));
        }
        return result;
    }

}
