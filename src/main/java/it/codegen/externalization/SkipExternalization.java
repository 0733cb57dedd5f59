package it.codegen.externalization;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * This is a marker-only annotation to signal to the Annotation Processor
 * that the fields in the class has to be skipped for serialization.
 * This annotation is Visible at Runtime so the internal logic of the object will use the Reflection
 * when using default implementation.
 * 
 *
 */
@Retention(RetentionPolicy.RUNTIME)
public @interface SkipExternalization {
}
