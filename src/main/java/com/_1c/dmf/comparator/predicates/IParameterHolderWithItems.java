package com._1c.dmf.comparator.predicates;

import com._1c.dmf.comparator.IComparisonContext;

import java.util.stream.Stream;

import javax.annotation.Nullable;

/**
 * Интерфейс объекта модели с вложенными элементами: модели с сущностями, сущности с атрибутами.
 *
 * @param <T> тип обертки элемента.
 */
public interface IParameterHolderWithItems<T extends IParameterHolder> extends IParameterHolder {

    /**
     * @return обертки элементов.
     */
    Stream<? extends T> getItems();

    /**
     * @param name имя элемента.
     *
     * @return обертка элемента или {@code null}, если такого элемента нет.
     */
    @Nullable
    T getItemByName(String name);

    /**
     * @param context контекст преобразования.
     * @param pointer маркер.
     *
     * @return единственный элемент с маркером или {@code null}, если такого нет.
     */
    @Nullable
    T tryFind(IComparisonContext context, NamedParameterPointer<Object> pointer);

    /**
     * @param context контекст преобразования.
     * @param pointer параметр.
     * @param value значение параметра.
     * @param <V> тип значения.
     *
     * @return единственный элемент с этим значением параметра или {@code null}, если такого нет.
     */
    @Nullable
    <V> T tryFind(IComparisonContext context, NamedParameterPointer<V> pointer, V value);

    /**
     * @param context контекст преобразования.
     * @param pointer маркер.
     *
     * @return единственный элемент с маркером.
     */
    T find(IComparisonContext context, NamedParameterPointer<Object> pointer);

    /**
     * @param context контекст преобразования.
     * @param pointer параметр.
     * @param value значение параметра.
     * @param <V> тип значения.
     *
     * @return единственный элемент с этим значением параметра.
     */
    <V> T find(IComparisonContext context, NamedParameterPointer<V> pointer, V value);
}
