package it.codegen.externalization;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 *	This is a marker-only annotation to signal to the Annotation Processor
 *	to ensure that class marked with this annotation properly implement the Externalizable interface.
 *
 */
@Retention(RetentionPolicy.SOURCE)
public @interface EnsureEsternalization {
}
