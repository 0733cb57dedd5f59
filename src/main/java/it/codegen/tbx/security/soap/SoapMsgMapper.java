/*
 * Persists one row of DATA_SOAP_MSG_MAPPER, which links a service and operation to a tag and a
 * replacer string. A caller sets the status code and then calls save, which runs an insert, a
 * delete or only the validity check depending on that code, and wraps any SQLException in a
 * SavingSQLException. load fills the fields from a query row, and _getKey builds a lookup key from
 * service and operation.
 */
package it.codegen.tbx.security.soap;

import it.codegen.Savable;
import it.codegen.SavingSQLException;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

public class SoapMsgMapper
extends Savable
{
    /**
     * Row key, filled by load or the setter and used by delete; insert takes the key from a
     * sequence instead of this field.
     */
    private int indexNo;
    private String service;
    private String operation;
    private String tag;
    private String replacer;
    
    /**
     * Selects the save action: 30000 inserts, 20000 runs only the validity check, 40000 deletes
     * and 50000 does nothing; any other value makes save throw.
     */
    private int status;
    
    public void save(Connection con) throws SavingSQLException
    {
        String action = "";
        try
        {
            if (this.status == 30000)
            {
                action = "Inserting";
                checkValidity();
                insert(con);
            }
            else if (this.status == 20000)
            {
                action = "Updating";
                checkValidity();
            }
            else if (this.status == 40000)
            {
                action = "Deleting";
                checkValidity();
                delete(con);
            } else if (this.status == 50000)
            {
            }else{
                // Reached for any unlisted status, including the default 0 of a new object, so
                // status must be set before save is called.
                throw new SavingSQLException("Incorret setting of Status flag!");
            }
        }
        catch (SQLException se)
        {
            se.printStackTrace();
            // The message joins the action and the driver text with no separator, for example
            // "Error in Inserting" followed directly by the SQL error text; the SQL state and
            // vendor code are passed through.
            throw new SavingSQLException("Error in " + action + se.getMessage(), 
                    se.getSQLState(), se.getErrorCode());
        }
    }

    private void checkValidity() {
        
    }
    private void insert(Connection con) throws SQLException
    {
        StringBuilder sb = new StringBuilder();
        sb.append("INSERT INTO DATA_SOAP_MSG_MAPPER ( ");
        sb.append("INDEX_NO, ");
        sb.append("SERVICE, ");
        sb.append("OPERATION, ");
        sb.append("TAG, ");
        sb.append("REPLACER )");
        sb.append("VALUES");
        sb.append("( ");
        // INDEX_NO is drawn from the sequence inside the statement, so the new key is not read
        // back and indexNo on this object keeps its old value after insert.
        sb.append("SEQ_SOA_MSG_MAPPER.NEXTVAL ");
        sb.append(",?");            // SERVICE
        sb.append(",?");            // OPERATION
        sb.append(",?");            // TAG
        sb.append(",?");            // REPLACER
        sb.append(" )");

        // Placeholders are numbered from 1, so the pre-increment binds SERVICE to 1 through
        // REPLACER to 4; the setString calls must stay in the column order above.
        int count  = 0;

        // Execute
        PreparedStatement ps = con.prepareStatement(sb.toString());
        try {
            ps.setString(++count, service);
            ps.setString(++count, operation);
            ps.setString(++count, tag);
            ps.setString(++count, replacer);
            ps.execute();
        } finally {
            // Closing in finally releases the statement even when execute throws; the exception
            // still propagates to save.
            ps.close();
        }
    }
    private void delete(Connection con) throws SQLException
    {
        StringBuilder sb = new StringBuilder();
        sb.append("DELETE FROM DATA_SOAP_MSG_MAPPER ");
        sb.append("WHERE INDEX_NO = ? ");

        int count = 0;
        
        // Execute
        PreparedStatement ps = con.prepareStatement(sb.toString());
        try {
            ps.setInt(++count,indexNo);
            ps.execute();
        } finally {
            ps.close();
        }
    }
    
    /**
     * Reads the five columns by name from the current row without advancing the cursor. A NULL
     * INDEX_NO comes back from getInt as 0.
     */
    public void load(ResultSet rs, int level) throws SQLException
    {
        this.service = rs.getString("SERVICE");
        this.operation = rs.getString("OPERATION");
        this.tag = rs.getString("TAG");
        this.replacer = rs.getString("REPLACER");
        this.indexNo = rs.getInt("INDEX_NO");
    }

    public String getService() {
        return service;
    }

    public void setService(String service) {
        this.service = service;
    }

    public String getOperation() {
        return operation;
    }

    public void setOperation(String operation) {
        this.operation = operation;
    }

    public String getTag() {
        return tag;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    public String getReplacer() {
        return replacer;
    }

    public void setReplacer(String replacer) {
        this.replacer = replacer;
    }

    public int getIndexNo() {
        return indexNo;
    }

    public void setIndexNo(int indexNo) {
        this.indexNo = indexNo;
    }

    public int getStatus()
    {
        return status;
    }
    
    public void setStatus(int status)
    {
        this.status = status;
    }
    
    /**
     * Joins service and operation with '#'; for example, service "Hotel" and operation "search"
     * give "Hotel#search", and a null part appears as "null".
     */
    public String _getKey() {
        return service + "#" + operation;
    }
    
}
