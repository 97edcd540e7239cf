package com._1c.dmf.comparator;

/**
 * Ошибка сравнения моделей.
 */
public class ComparatorException extends RuntimeException {

    /**
     * Создает исключение с сообщением.
     *
     * @param message текст ошибки.
     */
    public ComparatorException(String message) {
        super(message);
    }
}
