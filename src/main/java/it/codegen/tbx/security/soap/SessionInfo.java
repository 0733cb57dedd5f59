/*
 * Holds the values of a SOAP session header and maps them to and from XML with JAXB. Field access
 * is used, so the annotated fields become the ConversationID, SessionID, MessageID, Timestamp and
 * Username elements under a SessionInfo root in the namespace declared below. The getters and
 * setters are plain accessors with no checks.
 */
package it.codegen.tbx.security.soap;

import it.codegen.CGTimestamp;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlSchemaType;
import javax.xml.datatype.XMLGregorianCalendar;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlRootElement(name="SessionInfo", namespace=SessionInfo.HEADER_NAMESPACE)
public class SessionInfo
{
    /**
     * Namespace of the SessionInfo root element; because it is a compile-time constant, the class
     * annotation can refer to it.
     */
    public static final String HEADER_NAMESPACE = "http://tbx.codegen.it";
    
    @XmlElement(name="ConversationID")
    private String conversationID;
    
    @XmlElement(name="SessionID")
    private String conversationSessionID;
    
    @XmlElement(name="MessageID")
    private String conversationMessageID;
    
    /**
     * Declared with the XML Schema dateTime type for this element.
     */
    @XmlElement(name="Timestamp")
    @XmlSchemaType(name="dateTime")
    private XMLGregorianCalendar messageTimeStamp;
    
    @XmlElement(name="Username")
    private String messageUserName;
    
    /**
     * Has no XmlElement annotation, but under field access JAXB still binds it by default, using
     * the field name as the element name.
     */
    private CGTimestamp timestampFromRequest;
    
    /**
     * Sets the four string fields to empty strings so their getters return "" rather than null;
     * the two timestamp fields are left as they are.
     */
    public void init(){
        conversationID = "";
        conversationSessionID = "";
        conversationMessageID = "";
        messageUserName = "";            
    }
    
    public String getConversationID()
    {
        return conversationID;
    }
    
    public void setConversationID(String conversationID)
    {
        this.conversationID = conversationID;
    }
    
    public String getConversationSessionID()
    {
        return conversationSessionID;
    }
    
    public void setConversationSessionID(String conversationSessionID)
    {
        this.conversationSessionID = conversationSessionID;
    }
    
    public String getConversationMessageID()
    {
        return conversationMessageID;
    }
    
    public void setConversationMessageID(String conversationMessageID)
    {
        this.conversationMessageID = conversationMessageID;
    }
    
    public XMLGregorianCalendar getMessageTimeStamp()
    {
        return messageTimeStamp;
    }
    
    public void setMessageTimeStamp(XMLGregorianCalendar messageTimeStamp)
    {
        this.messageTimeStamp = messageTimeStamp;
    }
    
    public String getMessageUserName()
    {
        return messageUserName;
    }
    
    public void setMessageUserName(String messageUserName)
    {
        this.messageUserName = messageUserName;
    }
    
    public CGTimestamp getTimestampFromRequest() {
        return timestampFromRequest;
    }
    
    public void setTimestampFromRequest(CGTimestamp timestampFromRequest) {
        this.timestampFromRequest = timestampFromRequest;
    }
}
