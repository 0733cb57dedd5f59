package it.codegen;

import java.io.Serializable;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;

/**
 * Base of the entities that save themselves to and load themselves from the database. The
 * defaults do nothing; a subclass overrides what it stores.
 */
public abstract class Savable implements SavableSE, Serializable {
    private static final long serialVersionUID = -6244187398466232751L;
    private int status;

    public void save(Connection con) throws SavingSQLException {
    }

    public void load(ResultSet rs, Connection con, int level) throws SQLException {
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }
}
