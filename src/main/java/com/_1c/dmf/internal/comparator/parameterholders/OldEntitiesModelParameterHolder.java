package com._1c.dmf.internal.comparator.parameterholders;

import com._1c.dmf.comparator.ComparatorException;
import com._1c.dmf.comparator.IComparisonContext;
import com._1c.dmf.comparator.predicates.IEntityParameterHolder;
import com._1c.dmf.comparator.predicates.IOldEntitiesModelParameterHolder;
import com._1c.dmf.comparator.predicates.IOldEntityParameterHolder;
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

public class OldEntitiesModelParameterHolder extends EntitiesModelParameterHolder
    implements IOldEntitiesModelParameterHolder {

    public OldEntitiesModelParameterHolder(EntitiesModel entitiesModel) {
        super(entitiesModel);
    }

    @Override
    protected ConfigurationModel getModel(IComparisonContext context) {
        return context.getOldConfigurationModel();
    }

    @Override
    public  IEntityParameterHolder getItemByName(String name) {
        // A name not found in the model leads to a null result instead of an exception.
        Entity entity = getEntitiesModel().getEntityByName(name);
        if (entity == null) {
            return null;
        }
        return new OldEntityParameterHolder(entity);
    }

    @Override
    public Stream<IOldEntityParameterHolder> getItems() {
        // Every call maps each entity to a newly made wrapper, so separate calls do not share
        // holder objects.
        return getEntitiesModel().stream().map(OldEntityParameterHolder::new);
    }

    @Override
    public @Nullable IOldEntityParameterHolder tryFind(IComparisonContext context,
        NamedParameterPointer<Object> markerParameter) {
        // Only the marker's name is used, so any value of that parameter counts as a match. The
        // lookup goes through the index, not the wrapped model.
        Collection<Entity> entities =
            context.getOldConfigurationModelIndex()
                .getEntitiesWithParameter(markerParameter.getName());
        // Several matches are never resolved by choosing one: for example, three entities with the
        // marker are all listed in the message, joined with ", ".
        if (entities.size() > 1) {
            throw new ComparatorException(IMessagesList.Messages.model_has_more_than_one_entity_with_marker(
                Joiner.on(", ").join(entities), markerParameter));
        }
        // After the size check, at most one entity remains, which getOnlyElement returns.
        return entities.isEmpty() ? null
            : new OldEntityParameterHolder(Iterables.getOnlyElement(entities));
    }

    @Override
    public @Nullable <V> IOldEntityParameterHolder tryFind(IComparisonContext context,
        NamedParameterPointer<V> parameterPointer, V value) {
        // Matches entities whose named parameter equals value, under the same rule of zero, one or
        // many matches.
        Collection<Entity> entities =
            context.getOldConfigurationModelIndex()
                .getEntitiesWithParameterValue(parameterPointer.getName(), value);
        if (entities.size() > 1) {
            throw new ComparatorException(
                IMessagesList.Messages.model_has_more_than_one_entity_with_parameter(
                    Joiner.on(", ").join(entities), parameterPointer, value));
        }
        return entities.isEmpty() ? null
            : new OldEntityParameterHolder(Iterables.getOnlyElement(entities));
    }

    @Override
    public IOldEntityParameterHolder find(IComparisonContext context,
        NamedParameterPointer<Object> markerParameter) {
        // The ComparatorException for several matches is raised inside tryFind, so only the
        // no-match case is left to handle here.
        IOldEntityParameterHolder result = tryFind(context, markerParameter);
        if (result == null) {
            throw new NoSuchElementException(
                IMessagesList.Messages.model_has_no_entity_with_marker(markerParameter));
        }
        return result;
    }

    @Override
    public <V> IOldEntityParameterHolder find(IComparisonContext context,
        NamedParameterPointer<V> parameterPointer, V value) {
        // A null here always means no entity has the parameter with that value.
        IOldEntityParameterHolder result = tryFind(context, parameterPointer, value);
        if (result == null) {
            throw new NoSuchElementException(IMessagesList.Messages.model_has_no_entity_with_parameter(
                parameterPointer, value));
        }
        return result;
    }

}
