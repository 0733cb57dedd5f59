package it.codegen.tbx.security.soap;

import it.codegen.CGConnectionPoolFactory;
import it.codegen.CGLogger;
import it.codegen.DBUtility;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.logging.Level;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Masks the tags that DATA_SOAP_MSG_MAPPER names for a service and operation before a message is
 * logged. The rows are read once, on first use.
 */
public class MessageReplacer
{
    private static Map<String, List<SoapMsgMapper>> mappers;

    private static synchronized Map<String, List<SoapMsgMapper>> getMappers()
    {
        if (mappers == null)
        {
            mappers = new HashMap<String, List<SoapMsgMapper>>();
            Connection con = null;
            PreparedStatement ps = null;
            ResultSet rs = null;
            try
            {
                con = CGConnectionPoolFactory.getCGConnectionPool("ORACLE").getConnection();
                ps = con.prepareStatement("SELECT * FROM DATA_SOAP_MSG_MAPPER ORDER BY INDEX_NO");
                rs = ps.executeQuery();
                while (rs.next())
                {
                    SoapMsgMapper mapper = new SoapMsgMapper();
                    mapper.load(rs, 0);
                    mappers.computeIfAbsent(mapper._getKey(), k -> new ArrayList<SoapMsgMapper>()).add(mapper);
                }
            }
            catch (Exception e)
            {
                CGLogger.getLogger("TBX").log(Level.SEVERE, "Could not load DATA_SOAP_MSG_MAPPER", e);
            }
            finally
            {
                DBUtility.close(rs, ps, con);
            }
        }
        return mappers;
    }

    /**
     * Replaces the text of each element named by a row of system#operation, with or without a
     * namespace prefix, by that row's REPLACER. With no row, or a null message, msg comes back as
     * it is.
     */
    public static String findReplacerAvailableAndReplace(String system, String operation, String msg)
    {
        List<SoapMsgMapper> rows = getMappers().get(system + "#" + operation);
        if (msg == null || rows == null)
        {
            return msg;
        }
        for (SoapMsgMapper row : rows)
        {
            String tag = Pattern.quote(row.getTag());
            Pattern p = Pattern.compile("(<(?:[\\w.-]+:)?" + tag + "(?:\\s[^>]*)?>).*?(</(?:[\\w.-]+:)?" + tag + "\\s*>)", Pattern.DOTALL);
            msg = p.matcher(msg).replaceAll("$1" + Matcher.quoteReplacement(row.getReplacer()) + "$2");
        }
        return msg;
    }
}
