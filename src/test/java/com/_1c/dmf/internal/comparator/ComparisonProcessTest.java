/*
 * Exercises ComparisonProcess through a TestConverters instance that maps entities and attributes
 * to converters, over an old model of two bare entities and a new model of Parent (code, name) and
 * Child (amount) under Parent. Both models have empty parameter maps, so converters act only
 * through the registered lambdas and the context. Each test registers converters, calls
 * processEntity, and checks migrations, controls, relation groups or the exception thrown. A
 * process in which a converter failed keeps the failing entity in process, so checks that need a
 * second failure start from fresh().
 */
package com._1c.dmf.internal.comparator;

import static com._1c.dmf.comparator.ConverterPriority.ABSOLUTE;
import static com._1c.dmf.comparator.ConverterPriority.NORMAL;
import static com._1c.dmf.comparator.ConverterPriority.POST;
import static com._1c.dmf.example.ComparisonExample.converter;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertThrows;

import com._1c.dmf.comparator.ComparatorException;
import com._1c.dmf.comparator.ConverterPriority;
import com._1c.dmf.comparator.IAttributeConverter;
import com._1c.dmf.example.ComparisonExample.RowSource;
import com._1c.dmf.example.ComparisonExample.Text;
import com._1c.dmf.model.changes.Control;
import com._1c.dmf.model.changes.Migration;
import com._1c.dmf.model.configuration.ConfigurationModel;
import com._1c.dmf.model.entities.Attribute;
import com._1c.dmf.model.entities.EntitiesModel;
import com._1c.dmf.model.entities.Entity;
import com.google.common.collect.ImmutableSet;

import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.stream.Collectors;

import org.junit.jupiter.api.Test;

class ComparisonProcessTest {

    private final EntitiesModel oldEntities = new EntitiesModel();
    private final Entity first = oldEntities.addEntity("First", null);
    private final Entity second = oldEntities.addEntity("Second", null);

    private final EntitiesModel newEntities = new EntitiesModel();
    private final Entity parent = newEntities.addEntity("Parent", null);
    private final Attribute code = parent.addAttribute("code");
    private final Attribute name = parent.addAttribute("name");
    private final Entity child = newEntities.addEntity("Child", parent);
    private final Attribute amount = child.addAttribute("amount");

    private final TestConverters converters = new TestConverters();
    /**
     * Field initialisers run in order, so converters and both entity models exist when fresh()
     * builds the process.
     */
    private final ComparisonProcess process = fresh();

    /** A new process: one that a converter failed in keeps the failed entity in process. */
    private ComparisonProcess fresh() {
        return new ComparisonProcess(converters, new ConfigurationModel(oldEntities, Map.of(), Map.of()),
                new ConfigurationModel(newEntities, Map.of(), Map.of()));
    }

    /** An ABSOLUTE converter that reads the attribute's column of the row source. */
    private static final IAttributeConverter COLUMN = converter(ABSOLUTE, (context, source, attribute) ->
            new Text(context.getRowSource().getRowSource() + "." + attribute.getAttribute()));

    /**
     * Appends "|name" to the incoming expression, so the result string records the chain order,
     * for example "First.amount|n1".
     */
    private static IAttributeConverter step(ConverterPriority priority, String name) {
        return converter(priority, (context, source, attribute) -> new Text(source + "|" + name));
    }

    /**
     * Gives the entity one row source per given old entity, each with the parent reference "ref",
     * and registers COLUMN for each of its attributes.
     */
    private void readColumns(Entity entity, Entity... rowSources) {
        converters.entities.put(entity, (context, holder) -> List.of(rowSources).stream()
                .map(rowSource -> new RowSource(rowSource, new Text("ref")))
                .collect(Collectors.toList()));
        // put adds a converter rather than replacing one, so tests that want other converters for
        // an attribute call removeAll first.
        entity.getAttributes().forEach(attribute -> converters.attributes.put(attribute, COLUMN));
    }

    /**
     * Keys by attribute name, which is unique within an entity, so toMap never sees a duplicate
     * key.
     */
    private Map<String, String> expressions(Migration migration) {
        return migration.getAttributes().entrySet().stream()
                .collect(Collectors.toMap(e -> e.getKey().getName(), e -> e.getValue().toString()));
    }

    @Test
    void migrationPerRowSourceWithJoinedFiltersAndParentReferenceOfChildOnly() {
        readColumns(parent, first);
        readColumns(child, first, second);
        converters.filters.put(child, (context, holder) -> new Text("f1"));
        converters.filters.put(child, (context, holder) -> new Text("f2"));

        // Child goes first to show that each entity's migrations stand alone whatever the
        // processing order.
        process.processEntity(child);
        process.processEntity(parent);

        Set<Migration> childMigrations = process.getMigrations(child);
        assertEquals(Set.of(first, second),
                childMigrations.stream().map(Migration::getRowSource).collect(Collectors.toSet()));
        for (Migration migration : childMigrations) {
            assertSame(child, migration.getEntity());
            // Both filters registered for child are joined in registration order.
            assertEquals("(f1 AND f2)", migration.getFilter().toString());
            // Child has a parent, so the row source's "ref" becomes its parent reference.
            assertEquals("ref", migration.getParentReference().toString());
            assertEquals(Map.of("amount", migration.getRowSource() + ".amount"), expressions(migration));
        }
        Migration parentMigration = process.getMigrations(parent).iterator().next();
        assertNull(parentMigration.getFilter());
        // Parent has no parent, so its migration drops the "ref" its row source supplied, and with
        // no filters its filter is null too.
        assertNull(parentMigration.getParentReference());
        assertEquals(Map.of("code", "First.code", "name", "First.name"), expressions(parentMigration));
        // 2 child migrations (First, Second) plus 1 parent migration.
        assertEquals(3, process.getProcessedMigrations().size());
    }

    @Test
    void entityIsProcessedOnceAndItsConvertersMayAskForOtherEntities() {
        AtomicInteger calls = new AtomicInteger();
        readColumns(parent, first);
        converters.entities.put(child, (context, holder) -> {
            calls.incrementAndGet();
            // Asking for parent's migrations inside child's converter makes the process handle
            // parent, which the test never processes itself.
            Entity rowSource = context.getMigrations(parent).iterator().next().getRowSource();
            return List.of(new RowSource(rowSource, null));
        });
        converters.attributes.put(amount, COLUMN);

        process.processEntity(child);
        Set<Migration> migrations = Set.copyOf(process.getMigrations(child));
        process.processEntity(child);

        // The second processEntity reuses the first result, so the converter ran once.
        assertEquals(1, calls.get());
        assertEquals(migrations, process.getMigrations(child));
        assertSame(first, migrations.iterator().next().getRowSource());
        // Child's migration plus the one for parent, processed on demand.
        assertEquals(2, process.getProcessedMigrations().size());
    }

    @Test
    void entityThatNeedsItselfOrComesFromTheOldModelFails() {
        converters.entities.put(parent, (context, holder) -> {
            context.getMigrations(child);
            return List.of();
        });
        converters.entities.put(child, (context, holder) -> {
            context.getMigrations(parent);
            return List.of();
        });

        // Parent needs child and child needs parent, so the cycle fails instead of recursing.
        assertThrows(ComparatorException.class, () -> process.processEntity(parent));
        // first belongs to the old model, so the process refuses it.
        assertThrows(IllegalArgumentException.class, () -> process.getMigrations(first));
    }

    @Test
    void controlsOfProcessedEntitiesAreCollected() {
        Control control = Control.control(parent, new Text("code IS NOT NULL"));
        converters.controls.put(parent, (context, holder) -> control);
        // Child is never processed, so this control must not be collected.
        converters.controls.put(child, (context, holder) -> Control.control(child, new Text("never")));

        process.processEntity(parent);

        assertEquals(Set.of(control), process.getProcessedControls());
    }

    @Test
    void relationGroupsMergeOverlappingGroupsAndLeaveUnrelatedEntitiesOut() {
        Entity c = newEntities.addEntity("C", null);
        Entity d = newEntities.addEntity("D", null);
        newEntities.addEntity("Unrelated", null);
        // parent–child, c–d and d–child overlap through child and d, so all four merge into one
        // group.
        converters.relations.put(parent, (context, holder) -> Set.of(child));
        converters.relations.put(c, (context, holder) -> Set.of(d));
        converters.relations.put(d, (context, holder) -> Set.of(child));
        // Relations are registered for an old entity too; holder.getOwner() is the old model, so
        // "First" resolves there.
        converters.relations.put(second, (context, holder) -> Set.of(holder.getOwner().getItemByName("First")
                .getEntity()));

        assertEquals(Set.of(ImmutableSet.of(parent, child, c, d)), process.getTargetEntityRelations());
        assertEquals(Set.of(ImmutableSet.of(first, second)), process.getSourceEntityRelations());
    }

    @Test
    void attributeConvertersAreChainedAbsoluteFirstThenOrdinaryThenLastPost() {
        readColumns(child, first);
        converters.attributes.removeAll(amount);
        // Deliberately shuffled: COLUMN runs first, the NORMAL steps follow in registration order,
        // and of the two POST steps only the last, p2, is applied.
        converters.attributes.putAll(amount, List.of(step(NORMAL, "n1"), step(POST, "p1"), COLUMN,
                step(NORMAL, "n2"), step(POST, "p2")));

        process.processEntity(child);

        assertEquals(Map.of("amount", "First.amount|n1|n2|p2"),
                expressions(process.getMigrations(child).iterator().next()));
    }

    @Test
    void attributeWithoutOrWithTwoAbsoluteConvertersFails() {
        readColumns(child, first);
        converters.attributes.removeAll(amount);
        // Only a NORMAL step remains, so there is no ABSOLUTE converter to start the chain.
        converters.attributes.put(amount, step(NORMAL, "n"));
        assertThrows(ComparatorException.class, () -> process.processEntity(child));

        // putAll adds two COLUMNs next to step n; fresh() is needed because the first failure left
        // child in process.
        converters.attributes.putAll(amount, List.of(COLUMN, COLUMN));
        assertThrows(ComparatorException.class, () -> fresh().processEntity(child));
    }

    @Test
    void attributeMayAskForAnotherOnceButNotForItselfNorForOneOfAnotherEntity() {
        AtomicInteger codeCalls = new AtomicInteger();
        readColumns(parent, first);
        converters.attributes.removeAll(code);
        // The counter shows code's expression is computed once even though name asks for it too:
        // both read "code1".
        converters.attributes.put(code, converter(ABSOLUTE, (context, source, attribute) ->
                new Text("code" + codeCalls.incrementAndGet())));
        // name keeps the COLUMN from readColumns, so its chain is "First.name" followed by this
        // step.
        converters.attributes.put(name, converter(NORMAL, (context, source, attribute) ->
                new Text(source + "+" + context.getConvertExpression(code))));

        process.processEntity(parent);

        assertEquals(Map.of("code", "code1", "name", "First.name+code1"),
                expressions(process.getMigrations(parent).iterator().next()));

        readColumns(child, first);
        // amount asks for its own expression, which fails.
        converters.attributes.put(amount, converter(NORMAL, (context, source, attribute) ->
                context.getConvertExpression(amount)));
        assertThrows(ComparatorException.class, () -> process.processEntity(child));

        converters.attributes.removeAll(amount);
        // code belongs to Parent, not to the entity being processed, so the request is refused
        // with IllegalArgumentException.
        converters.attributes.put(amount, converter(ABSOLUTE, (context, source, attribute) ->
                context.getConvertExpression(code)));
        assertThrows(IllegalArgumentException.class, () -> fresh().processEntity(child));
    }
}
