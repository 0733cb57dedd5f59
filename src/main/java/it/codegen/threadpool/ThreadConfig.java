/*
 * Persists one thread pool configuration row in THREAD_CONFIG. The status code chooses what save
 * does: insert draws a new POOL_ID from a sequence and stores it in the object, while update and
 * delete find the row by poolId. Numeric settings use -1 for SQL NULL in both directions: load
 * turns NULL into -1 and the writers turn -1 into NULL, while null strings map to NULL directly.
 * load also sets the status to 50000, so saving a freshly loaded object writes nothing until the
 * status is changed.
 */
package it.codegen.threadpool;

import it.codegen.DBUtility;
import it.codegen.Savable;
import it.codegen.SavingSQLException;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

import javax.xml.bind.annotation.XmlType;

@XmlType(name = "ThreadConfig", namespace = "http://threadpool.codegen.it")
public class ThreadConfig
extends Savable
{
    private long poolId;
    private String poolName;
    /**
     * Each of the five int settings below holds -1 when its column is NULL; any other value,
     * including 0, is written as it is.
     */
    private int maxThreads;
    private int minThreads;
    private int idleTime;
    private int pendingQueueSize;
    private int timeout;
    private String statKey;
    
    /**
     * Uses the same codes as save: 30000 insert, 20000 update, 40000 delete and 50000 no database
     * work. Any other value, including the default 0, makes save throw.
     */
    private int status;    
    
    public void checkValidity() throws SavingSQLException
    {
    }
    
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
                update(con);
            }
            else if (this.status == 40000)
            {
                action = "Deleting";
                checkValidity();
                delete(con);
            } else if (this.status == 50000)
            {
            }else{
                throw new SavingSQLException("Incorret setting of Status flag!");
            }
        }
        catch (SQLException se)
        {
            se.printStackTrace();
            // There is no space between the action and the driver text, for example "Error in
            // Updating" followed directly by the SQL error; the SQL state and vendor code are
            // passed on.
            throw new SavingSQLException("Error in " + action + se.getMessage(), 
                    se.getSQLState(), se.getErrorCode());
        }
        
    }
    
    private void insert(Connection con) throws SQLException
    {
        // The key comes from the ADM_SERVICE_LOGGER_INFO_ID sequence, read through DUAL before the
        // insert. The object then holds the new poolId, so a later update or delete on the same
        // object targets this row.
        PreparedStatement ps1 = con.prepareStatement("SELECT ADM_SERVICE_LOGGER_INFO_ID.NEXTVAL FROM DUAL");
        ResultSet rs1 = ps1.executeQuery();
        
        // If the query returns no row, poolId keeps whatever value it already had, and that value
        // is inserted.
        if (rs1.next()) {
            this.poolId = rs1.getLong("NEXTVAL");
        }
        
        DBUtility.close(rs1);
        DBUtility.close(ps1);
        
        String str = "INSERT INTO THREAD_CONFIG ( " +
        "POOL_ID, " +
        "POOL_NAME, " +
        "STAT_KEY, " +
        "MAX_THREADS, " +
        "MIN_THREADS, " +
        "IDLE_TIME, " +
        "PENDING_QUEUE_SIZE, " +
        "TIMEOUT )" +
        "VALUES" +
        "(" +
        "?" +            // POOL_ID
        ",?" +           // POOL_NAME
        ",?" +           // STAT_KEY
        ",?" +           // MAX_THREADS
        ",?" +           // MIN_THREADS
        ",?" +           // IDLE_TIME
        ",?" +           // PENDING_QUEUE_SIZE
        ",?" +           // TIMEOUT
        " )";
        
        // Placeholders are numbered from 1 by pre-increment, so the eight bindings below must
        // follow the column order from POOL_ID to TIMEOUT; each if/else pair binds exactly one
        // position.
        int count  = 0;
        PreparedStatement ps = con.prepareStatement(str);
        ps.setLong(++count, poolId);                                                         // POOL_ID
        if(this.poolName == null)                                                            // POOL_NAME
        {
            ps.setNull(++count, java.sql.Types.VARCHAR);
        }
        else
        {
            ps.setString(++count, this.poolName);
            
        }
        if(this.statKey == null)                                                            // STAT_KEY
        {
            ps.setNull(++count, java.sql.Types.VARCHAR);
        }
        else{
            ps.setString(++count, this.statKey);
        }
        // A setting of -1 is stored as SQL NULL; for example, maxThreads -1 writes NULL to
        // MAX_THREADS, while 0 writes 0.
        if(this.maxThreads == -1)                                                            // MAX_THREADS
        {
            ps.setNull(++count, java.sql.Types.NUMERIC);
        }
        else
        {
            ps.setInt(++count, this.maxThreads);
        }
        

        if(this.minThreads == -1)                                                            // MIN_THREADS
        {
            ps.setNull(++count, java.sql.Types.NUMERIC);
        }
        else{
            ps.setInt(++count, this.minThreads);
        }
        if(this.idleTime == -1)                                                            // IDLE_TIME
        {
            ps.setNull(++count, java.sql.Types.NUMERIC);
        }
        else{
            ps.setInt(++count, this.idleTime);
        }
        if(this.pendingQueueSize == -1)                                                            // PENDING_QUEUE_SIZE
        {
            ps.setNull(++count, java.sql.Types.NUMERIC);
        }else{
            ps.setInt(++count, this.pendingQueueSize);
        }
        if(this.timeout == -1)                                                            // TIMEOUT
        {
            ps.setNull(++count, java.sql.Types.NUMERIC);
        }
        else{
            ps.setInt(++count, this.timeout);
        }
        ps.execute();
        DBUtility.close(ps);
    }
    
    /**
     * Removes the row whose POOL_ID equals poolId; if no row matches, the table is unchanged and
     * no error is raised.
     */
    private void delete(Connection con) throws SQLException
    {
        String str = "DELETE FROM THREAD_CONFIG " +
        "WHERE POOL_ID = ? ";
        
        int count = 0;
        
        PreparedStatement ps = con.prepareStatement(str);
        ps.setLong(++count,poolId);
        ps.execute();
        DBUtility.close(ps);
    }
    
    /**
     * Binds the seven settings in SET order as positions 1 to 7 and poolId last as position 8 for
     * the WHERE clause, with the same -1 and null rules as insert. The update count is not
     * checked, so a missing row is not reported.
     */
    private void update(Connection con) throws SQLException
    {
        String str = "UPDATE THREAD_CONFIG SET " +
        "POOL_NAME = ?, " +
        "STAT_KEY = ?, " +
        "MAX_THREADS = ?, " +
        "MIN_THREADS = ?, " +
        "IDLE_TIME = ?, " +
        "PENDING_QUEUE_SIZE = ?, " +
        "TIMEOUT = ? " +
        "WHERE POOL_ID = ? ";
        
        int count = 0;
        
        PreparedStatement ps = con.prepareStatement(str);
        if(this.poolName == null) // POOL_NAME
        {
            ps.setNull(++count, java.sql.Types.VARCHAR);
            
            
        }
        else{
            ps.setString(++count, this.poolName);
            
        }
        
        if(this.statKey == null) // STAT_KEY
        {
            ps.setNull(++count, java.sql.Types.VARCHAR);
        }
        else{
            ps.setString(++count, this.statKey);
        }
        
        if(this.maxThreads == -1) // MAX_THREADS
        {
            ps.setNull(++count, java.sql.Types.NUMERIC);
        }
        else{
            ps.setInt(++count, this.maxThreads);
        }
        
        if(this.minThreads == -1) // MIN_THREADS
        {
            ps.setNull(++count, java.sql.Types.NUMERIC);
        }
        else{
            ps.setInt(++count, this.minThreads);
        }
        
        if(this.idleTime == -1) // IDLE_TIME
        {
            ps.setNull(++count, java.sql.Types.NUMERIC);
        }
        else{
            ps.setInt(++count, this.idleTime);
        }
        
        if(this.pendingQueueSize == -1) // PENDING_QUEUE_SIZE
        {
            ps.setNull(++count, java.sql.Types.NUMERIC);
        }
        else{
            ps.setInt(++count, this.pendingQueueSize);
        }
        
        if(this.timeout == -1) // TIMEOUT
        {
            ps.setNull(++count, java.sql.Types.NUMERIC);
        }
        else{
            ps.setInt(++count, this.timeout);
        }
        
        ps.setLong(++count, this.poolId);
        
        ps.execute();
        DBUtility.close(ps);
    }
    
    /**
     * Fills the fields from the current row without moving the cursor.
     */
    public void load(ResultSet rs, Connection con, int level)
    throws SQLException
    {
        // Marks the object as unchanged, so save does nothing until the caller sets another
        // status.
        this.status = 50000;
        
        this.poolId = rs.getLong("POOL_ID");
        if (rs.getObject("POOL_NAME") == null){
            poolName = null;
        }
        else {
            this.poolName = rs.getString("POOL_NAME");
        }
        
        if (rs.getObject("STAT_KEY") == null){
            statKey = null;
        }
        else {
            this.statKey = rs.getString("STAT_KEY");
        }
        
        // getObject is checked first because getInt returns 0 for NULL; with the check, a NULL
        // MAX_THREADS becomes -1 and a later update writes NULL back instead of 0.
        if (rs.getObject("MAX_THREADS") == null){
            this.maxThreads = -1;
        }
        else {
            this.maxThreads = rs.getInt("MAX_THREADS");
        }
        
        if (rs.getObject("MIN_THREADS") == null){
            this.minThreads = -1;
        }
        else {
            this.minThreads = rs.getInt("MIN_THREADS");
        }
        
        if (rs.getObject("IDLE_TIME") == null){
            this.idleTime = -1;
        }
        else {
            this.idleTime = rs.getInt("IDLE_TIME");
        }
        
        if (rs.getObject("PENDING_QUEUE_SIZE") == null){
            this.pendingQueueSize = -1;
        }
        else {
            this.pendingQueueSize = rs.getInt("PENDING_QUEUE_SIZE");
        }
        
        if (rs.getObject("TIMEOUT") == null){
            this.timeout = -1;
        }
        else {
            this.timeout = rs.getInt("TIMEOUT");
        }        
    }
    
    public long getPoolId() {
        return poolId;
    }
    
    public void setPoolId(long poolId) {
        this.poolId = poolId;
    }
    
    public String getPoolName() {
        return poolName;
    }
    
    public void setPoolName(String poolName) {
        this.poolName = poolName;
    }
    
    public int getMaxThreads() {
        return maxThreads;
    }
    
    public void setMaxThreads(int maxThreads) {
        this.maxThreads = maxThreads;
    }
    
    public int getMinThreads() {
        return minThreads;
    }
    
    public void setMinThreads(int minThreads) {
        this.minThreads = minThreads;
    }
    
    public int getIdleTime() {
        return idleTime;
    }
    
    public void setIdleTime(int idleTime) {
        this.idleTime = idleTime;
    }
    
    public int getPendingQueueSize() {
        return pendingQueueSize;
    }
    
    public void setPendingQueueSize(int pendingQueueSize) {
        this.pendingQueueSize = pendingQueueSize;
    }
    
    public int getTimeout() {
        return timeout;
    }
    
    public void setTimeout(int timeout) {
        this.timeout = timeout;
    }

    public int getStatus()
    {
        return status;
    }
    
    public void setStatus(int status)
    {
        this.status = status;
    }

    public String getStatKey()
    {
        return statKey;
    }

    public void setStatKey(String statKey)
    {
        this.statKey = statKey;
    }
}
