package it.codegen;

import java.util.function.Consumer;

/**
 * Represents a Consumer, which accepts a single input argument and returns no result. Unlike most other functional interfaces,
 * Consumer is expected to operate via side-effects.
 * 
 * @param <T> - the type of the input to the operation
 * 
 */
public interface ConsumerEx<T> extends Consumer<T> {}
