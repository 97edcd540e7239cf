/*
 * Builds an old model whose entities carry a "table" parameter and a new model whose entities name
 * that table in "source", then runs a ComparisonProcess over them with MANAGER. MANAGER hands out
 * converters according to which parameters a holder carries, and only their presence counts, not
 * their values. main processes each new entity in insertion order and prints its migrations with
 * their per-attribute expressions, then the collected controls and the relation groups of both
 * models. The stateless converters build Text expressions, so the output shows the assembled
 * strings. The tests reuse Text, RowSource and converter.
 */
package com._1c.dmf.example;

import com._1c.dmf.comparator.ConverterPriority;
import com._1c.dmf.comparator.IAttributeComparisonContext;
import com._1c.dmf.comparator.IAttributeConverter;
import com._1c.dmf.comparator.IComparisonContext;
import com._1c.dmf.comparator.IControlConverter;
import com._1c.dmf.comparator.IEntityComparisonContext;
import com._1c.dmf.comparator.IEntityConverter;
import com._1c.dmf.comparator.IFilterConverter;
import com._1c.dmf.comparator.IRelationsConverter;
import com._1c.dmf.comparator.IRowSourceComparisonContext;
import com._1c.dmf.comparator.predicates.IEntityParameterHolder;
import com._1c.dmf.comparator.predicates.INewAttributeParameterHolder;
import com._1c.dmf.comparator.predicates.INewEntityParameterHolder;
import com._1c.dmf.comparator.predicates.IParameterHolder;
import com._1c.dmf.comparator.predicates.IRowSourceParameterHolder;
import com._1c.dmf.comparator.predicates.NamedParameterPointer;
import com._1c.dmf.internal.comparator.ComparisonProcess;
import com._1c.dmf.internal.comparator.IConverterManager;
import com._1c.dmf.model.changes.Control;
import com._1c.dmf.model.changes.Migration;
import com._1c.dmf.model.configuration.ConfigurationModel;
import com._1c.dmf.model.entities.Attribute;
import com._1c.dmf.model.entities.EntitiesModel;
import com._1c.dmf.model.entities.Entity;
import com._1c.dmf.model.expressions.Expression;

import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Stream;

/**
 * The library's one short example: a caller that compares two small configuration models with
 * converters of every kind and prints what ComparisonProcess makes of them.
 */
public final class ComparisonExample {

    /** An expression of this example: plain text. */
    public record Text(String text) implements Expression {
        /**
         * Records print as "Text[text=...]" by default, so this override is needed for nested
         * expressions to concatenate as plain text, as in "TRIM(Customers.name)".
         */
        @Override
        public String toString() {
            return text;
        }
    }

    /** A row source that the entity converter found in the old model. */
    public record RowSource(Entity getRowSource, Expression getParentReferenceExpression)
            implements IRowSourceParameterHolder {
    }

    /**
     * Pointer to the old model's "table" parameter: "customers" on Customers and "orders" on
     * Orders.
     */
    static final NamedParameterPointer<String> TABLE = new NamedParameterPointer<>("table");

    /** Finds the old entity whose "table" equals the new entity's "source". */
    static final IEntityConverter ENTITY = (context, entity) -> {
        // find expects exactly one match: ParameterHoldersTest shows it throws
        // NoSuchElementException for none and ComparatorException for several; for Client,
        // "customers" resolves to Customers.
        Entity old = context.getOldModel().find(context, TABLE, entity.<String>getParameterValue(context, "source"))
                .getEntity();
        // One row source per entity, so each new entity gets one migration; its parent reference
        // prints as "Customers.parent" or "Orders.parent", but the tests expect it on migrations
        // of child entities only, so here only Order's is non-null.
        return List.of(new RowSource(old, new Text(old + ".parent")));
    };

    /** Reads the old column named by the new attribute's "from". */
    static final IAttributeConverter COLUMN = converter(ConverterPriority.ABSOLUTE, (context, source, attribute) ->
            new Text(context.getRowSource().getRowSource() + "." + attribute.getParameterValue(context, "from")));

    /**
     * NORMAL converters receive the previous expression as source, so TRIM wraps COLUMN's output:
     * "TRIM(Customers.name)".
     */
    static final IAttributeConverter TRIM = converter(ConverterPriority.NORMAL,
            (context, source, attribute) -> new Text("TRIM(" + source + ")"));

    /**
     * The POST step runs last, after TRIM, so Order.Number becomes "CAST(TRIM(Orders.number) AS
     * NUMBER(10))" and Client.Code becomes "CAST(Customers.id AS STRING(9))".
     */
    static final IAttributeConverter CAST = converter(ConverterPriority.POST, (context, source, attribute) ->
            new Text("CAST(" + source + " AS " + attribute.getParameterValue(context, "type") + ")"));

    /**
     * Both filters go to every "filtered" entity and, as the tests expect, are joined as "(NOT
     * deleted AND active)"; Order has no "filtered", so its filter prints null.
     */
    static final IFilterConverter NOT_DELETED = (context, entity) -> new Text("NOT deleted");

    static final IFilterConverter ACTIVE = (context, entity) -> new Text("active");

    /**
     * For Client, "required" is "Code", so the condition reads "Code IS NOT NULL".
     */
    static final IControlConverter REQUIRED = (context, entity) -> Control.control(entity.getEntity(),
            new Text(entity.getParameterValue(context, "required") + " IS NOT NULL"));

    /** Relates an entity to the one named by its "relatedTo", in the same model. */
    static final IRelationsConverter RELATED = (context, entity) ->
            Set.of(entity.getOwner().getItemByName(entity.getParameterValue(context, "relatedTo")).getEntity());

    /** Picks converters by the parameters of the holder. */
    static final IConverterManager MANAGER = new IConverterManager() {
        @Override
        public Stream<IEntityConverter> getConvertersForEntity(IEntityComparisonContext context,
                INewEntityParameterHolder entity) {
            // An entity without "source" gets no entity converter at all.
            return pick(context, entity, "source", ENTITY);
        }

        @Override
        public Stream<IAttributeConverter> getAttributeConverters(IAttributeComparisonContext context,
                INewAttributeParameterHolder attribute) {
            // The stream order here is CAST, TRIM, COLUMN; ComparisonProcessTest shows that the
            // chain order comes from priority, not from this order. Every attribute in main has
            // "from", so each gets exactly one ABSOLUTE converter, and the tests show that none or
            // two make processing fail.
            return Stream.of(pick(context, attribute, "type", CAST), pick(context, attribute, "trim", TRIM),
                    pick(context, attribute, "from", COLUMN)).flatMap(converters -> converters);
        }

        @Override
        public Stream<IFilterConverter> getFilterConverters(IRowSourceComparisonContext context,
                INewEntityParameterHolder entity) {
            // Only the presence of "filtered" counts; its value true is never read.
            return pick(context, entity, "filtered", NOT_DELETED, ACTIVE);
        }

        @Override
        public Stream<IControlConverter> getControlConverters(IEntityComparisonContext context,
                INewEntityParameterHolder entity) {
            return pick(context, entity, "required", REQUIRED);
        }

        // The holder type is shared by old and new entities, so relations come from both models:
        // old Orders points to Customers, new Order to Client.
        @Override
        public Stream<IRelationsConverter> getRelationsConverters(IEntityComparisonContext context,
                IEntityParameterHolder entity) {
            return pick(context, entity, "relatedTo", RELATED);
        }
    };

    @SafeVarargs
    static <T> Stream<T> pick(IComparisonContext context, IParameterHolder holder, String parameter,
            T... converters) {
        // hasParameter checks presence only, so "trim" set to false would still select TRIM.
        return holder.hasParameter(context, parameter) ? Stream.of(converters) : Stream.empty();
    }

    /**
     * Functional shape of an attribute converter without its priority, so that converter can wrap
     * a lambda.
     */
    public interface ExpressionBuilder {
        Expression build(IAttributeComparisonContext context, Expression source, INewAttributeParameterHolder attribute);
    }

    /**
     * Pairs a fixed priority with a builder; ComparisonProcessTest builds its chained steps the
     * same way.
     */
    public static IAttributeConverter converter(ConverterPriority priority, ExpressionBuilder builder) {
        return new IAttributeConverter() {
            @Override
            public ConverterPriority getPriority() {
                return priority;
            }

            @Override
            public Expression getConvertExpression(IAttributeComparisonContext context, Expression source,
                    INewAttributeParameterHolder attribute) {
                return builder.build(context, source, attribute);
            }
        };
    }

    public static void main(String[] args) {
        EntitiesModel oldEntities = new EntitiesModel();
        Entity customers = oldEntities.addEntity("Customers", null);
        Attribute customerName = customers.addAttribute("name");
        Entity orders = oldEntities.addEntity("Orders", null);
        // The first map holds entity parameters and the second attribute parameters; no converter
        // here reads "length".
        ConfigurationModel oldModel = new ConfigurationModel(oldEntities,
                Map.of(customers, Map.of("table", "customers"),
                        orders, Map.of("table", "orders", "relatedTo", "Customers")),
                Map.of(customerName, Map.of("length", 100)));

        EntitiesModel newEntities = new EntitiesModel();
        Entity client = newEntities.addEntity("Client", null);
        Attribute clientName = client.addAttribute("Name");
        Attribute clientCode = client.addAttribute("Code");
        // Client is Order's parent, so Order's migration carries a parent reference.
        Entity order = newEntities.addEntity("Order", client);
        Attribute orderNumber = order.addAttribute("Number");
        ConfigurationModel newModel = new ConfigurationModel(newEntities,
                Map.of(client, Map.of("source", "customers", "filtered", true, "required", "Code"),
                        order, Map.of("source", "orders", "relatedTo", "Client")),
                Map.of(clientName, Map.of("from", "name", "trim", true),
                        clientCode, Map.of("from", "id", "type", "STRING(9)"),
                        orderNumber, Map.of("from", "number", "trim", true, "type", "NUMBER(10)")));

        ComparisonProcess process = new ComparisonProcess(MANAGER, oldModel, newModel);
        for (Entity entity : newEntities) {
            // Processing must come before getMigrations for this entity; the tests show that
            // processing an entity again does not rerun its converters.
            process.processEntity(entity);
            for (Migration migration : process.getMigrations(entity)) {
                System.out.println("Migration " + migration.getEntity() + " <- " + migration.getRowSource()
                        + ", filter " + migration.getFilter() + ", parent " + migration.getParentReference());
                migration.getAttributes().forEach((attribute, expression) ->
                        System.out.println("  " + attribute + " = " + expression));
            }
        }
        // Only controls of processed entities are collected; every new entity is processed above,
        // so Client's control is printed.
        for (Control control : process.getProcessedControls()) {
            System.out.println("Control " + control.getEntity() + ": " + control.getCondition());
        }
        // Entities without "relatedTo" are left out of the groups: old {Customers, Orders}, new
        // {Client, Order}.
        System.out.println("Source relation groups: " + process.getSourceEntityRelations());
        System.out.println("Target relation groups: " + process.getTargetEntityRelations());
    }
}
