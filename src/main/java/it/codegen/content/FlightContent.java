/*
 * Adds no fields to BaseContent and inherits its Serializable marker.
 */
package it.codegen.content;

public class FlightContent extends BaseContent {
}
