/*
 * Checks the parameter holders a ComparisonProcess exposes: lookups of an entity in the old model
 * and of an attribute within an entity, matched either by a parameter's presence (a marker) or by
 * its value, navigation between holders, and parameter reads. The old model has Documents (id,
 * number, title), Invoices (id) and Lines under Documents; the new model has only Orders (id).
 * Every lookup takes the process as its context. The last test shows that holders handed to
 * converters read the new model instead.
 */
package com._1c.dmf.internal.comparator;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com._1c.dmf.comparator.ComparatorException;
import com._1c.dmf.comparator.predicates.IAttributeParameterHolder;
import com._1c.dmf.comparator.predicates.IOldEntitiesModelParameterHolder;
import com._1c.dmf.comparator.predicates.IOldEntityParameterHolder;
import com._1c.dmf.comparator.predicates.NamedParameterPointer;
import com._1c.dmf.model.configuration.ConfigurationModel;
import com._1c.dmf.model.entities.Attribute;
import com._1c.dmf.model.entities.EntitiesModel;
import com._1c.dmf.model.entities.Entity;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.NoSuchElementException;

import org.junit.jupiter.api.Test;

/** The model lookups that converters make through the context, read from the model's index. */
class ParameterHoldersTest {

    private static final NamedParameterPointer<Object> MAIN = new NamedParameterPointer<>("main");
    /**
     * KIND_MARKER and KIND name the same parameter; the first is used without a value, so only
     * presence counts, and the second is typed to match values.
     */
    private static final NamedParameterPointer<Object> KIND_MARKER = new NamedParameterPointer<>("kind");
    private static final NamedParameterPointer<Object> UNKNOWN = new NamedParameterPointer<>("unknown");
    private static final NamedParameterPointer<String> KIND = new NamedParameterPointer<>("kind");
    private static final NamedParameterPointer<Object> KEY = new NamedParameterPointer<>("key");
    private static final NamedParameterPointer<String> TYPE = new NamedParameterPointer<>("type");

    private final EntitiesModel entities = new EntitiesModel();
    private final Entity documents = entities.addEntity("Documents", null);
    private final Attribute id = documents.addAttribute("id");
    private final Attribute number = documents.addAttribute("number");
    private final Attribute title = documents.addAttribute("title");
    private final Entity invoices = entities.addEntity("Invoices", null);
    private final Attribute invoiceId = invoices.addAttribute("id");
    private final Entity lines = entities.addEntity("Lines", documents);

    private final EntitiesModel newEntities = new EntitiesModel();
    private final Entity orders = newEntities.addEntity("Orders", null);
    private final Attribute orderId = orders.addAttribute("id");

    private final TestConverters converters = new TestConverters();
    private final ComparisonProcess context = new ComparisonProcess(converters,
            new ConfigurationModel(entities,
                    Map.of(documents, Map.of("main", true, "kind", "doc"), invoices, Map.of("kind", "doc"),
                            lines, Map.of("kind", "row")),
                    Map.of(id, Map.of("key", true, "type", "int"), number, Map.of("type", "int"),
                            title, Map.of("type", "str"), invoiceId, Map.of("key", true))),
            new ConfigurationModel(newEntities, Map.of(orders, Map.of("kind", "doc")),
                    Map.of(orderId, Map.of("key", true))));

    /**
     * Holder of the old model, read straight from the process without running any converter.
     */
    private final IOldEntitiesModelParameterHolder model = context.getOldModel();

    @Test
    void modelFindsOneEntityByMarkerOrValueAndRefusesNoneOrSeveral() {
        // Only Documents carries "main".
        assertSame(documents, model.find(context, MAIN).getEntity());
        assertSame(lines, model.tryFind(context, KIND, "row").getEntity());
        // tryFind answers null for no match where find throws NoSuchElementException.
        assertNull(model.tryFind(context, UNKNOWN));
        assertNull(model.tryFind(context, KIND, "none"));
        assertThrows(NoSuchElementException.class, () -> model.find(context, UNKNOWN));
        assertThrows(NoSuchElementException.class, () -> model.find(context, KIND, "none"));

        // All three old entities carry "kind", so the error lists them in model order.
        String marked = assertThrows(ComparatorException.class, () -> model.tryFind(context, KIND_MARKER))
                .getMessage();
        assertTrue(marked.contains("Documents, Invoices, Lines"), marked);
        // Documents and Invoices share the value "doc"; Lines has "row".
        String valued = assertThrows(ComparatorException.class, () -> model.find(context, KIND, "doc"))
                .getMessage();
        assertTrue(valued.contains("Documents, Invoices"), valued);
    }

    @Test
    void entityFindsOneOfItsOwnAttributesByMarkerOrValueAndRefusesNoneOrSeveral() {
        IOldEntityParameterHolder entity = model.getItems().filter(item -> item.getEntity() == documents)
                .findFirst().orElseThrow();
        // invoiceId is also marked "key", but the lookup stays inside Documents, so only id
        // matches.
        assertSame(id, entity.find(context, KEY).getAttribute());
        assertSame(title, entity.tryFind(context, TYPE, "str").getAttribute());
        assertNull(entity.tryFind(context, UNKNOWN));
        assertThrows(NoSuchElementException.class, () -> entity.find(context, TYPE, "date"));

        // id and number are both "int", so a value lookup also fails on two matches.
        String valued = assertThrows(ComparatorException.class, () -> entity.tryFind(context, TYPE, "int"))
                .getMessage();
        assertTrue(valued.contains("id, number"), valued);
        // Every attribute of Documents has "type", so a marker lookup lists all three.
        String marked = assertThrows(ComparatorException.class,
                () -> entity.find(context, new NamedParameterPointer<>("type"))).getMessage();
        assertTrue(marked.contains("id, number, title"), marked);
    }

    @Test
    void holdersNavigateTheModelAndReadParameters() {
        assertNull(model.getItemByName("Unknown"));
        // getItemByName on the model returns a type that has to be cast to reach the old-entity
        // holder.
        IOldEntityParameterHolder entity = (IOldEntityParameterHolder) model.getItemByName("Lines");
        assertSame(documents, entity.getParent().getEntity());
        // Documents has no parent, so the chain ends in null.
        assertNull(entity.getParent().getParent());
        assertSame(entities, entity.getOwner().getEntitiesModel());
        assertNull(entity.getItemByName("unknown"));

        assertTrue(entity.hasParameter(context, "kind"));
        // Lines does not inherit its parent's "main".
        assertFalse(entity.hasParameter(context, "main"));
        assertEquals("row", entity.getParameterValue(context, "kind"));
        IAttributeParameterHolder attribute = entity.getParent().getItemByName("number");
        assertTrue(attribute.hasParameter(context, "type"));
        // number has "type" but no "key".
        assertFalse(attribute.hasParameter(context, "key"));
        assertEquals("int", attribute.getParameterValue(context, "type"));
    }

    @Test
    void holdersGivenToConvertersReadTheNewModel() {
        List<Object> found = new ArrayList<>();
        // This converter gets new-model holders: the only "key" attribute there is orderId, and
        // only Orders carries "kind" "doc", while the same lookup in the old model would fail on
        // two matches.
        converters.entities.put(orders, (converterContext, entity) -> {
            found.add(entity.find(converterContext, KEY).getAttribute());
            found.add(entity.getOwner().find(converterContext, KIND, "doc").getEntity());
            found.add(entity.getItems().findFirst().orElseThrow().getParameterValue(converterContext, "key"));
            return List.of();
        });

        context.processEntity(orders);

        assertEquals(List.of(orderId, orders, true), found);
    }
}
