package it.codegen.sessionpersistence;

import java.io.Serializable;

/**
 * Memento - Interface hides details of the Originator implementation The
 * Originator can define as much encapsulation and in any terms it desires Does
 * it wish to provide it's prior state history in some fashion And what does the
 * caretaker know about the Memento the nature of the Memento object ? Memento
 * object is implemented differently for each subject object domain, but all
 * conform to this common interface.
 *
 */
public interface Memento extends Serializable
{

}
