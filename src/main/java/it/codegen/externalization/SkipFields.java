/*
 * Declares an empty marker annotation; without @Retention it stays in class files but is invisible
 * to runtime reflection.
 */
package it.codegen.externalization;

public @interface SkipFields {
}
