package it.codegen.externalization;

/**
 * The class for witch the annotation processor 
 * will create the implementation of Externalizable
 *
 */
public @interface AutoExternalizable {
}
