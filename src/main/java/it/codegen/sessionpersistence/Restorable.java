package it.codegen.sessionpersistence;

/**
 * Originator - determines what attributes are saved and/or restored and can use
 * the Memento object to store the internal state of the Originator object
 * Careful used of Originator does not break encapsulation If the Originator is
 * the one that can determine what state to save and how to use that saved state
 * This information "hiding" then we can maintain the encapsulation Each
 * Originator object has a createMemento () and restore () method The
 * createMemento () can return the entire state or just selected subset of state
 */
public interface Restorable
{
    /**
     * Return a memento representing the current state.
     */

    public Memento createMemento() throws Exception;

    /**
     * Restore the previously saved state into the Memento property
     */

    public void mapMemento(Memento m) throws Exception;

    /**
     * Restore from the memento.
     */

    public void restore(Memento m) throws Exception;

}
