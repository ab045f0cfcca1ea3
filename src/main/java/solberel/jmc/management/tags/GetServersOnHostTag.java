/*
 * Builds the list of server names on a host and stores it in page scope under id. It can leave out
 * a given server and keep only servers whose admin service can be reached. When a server is named,
 * that server's host replaces the host attribute. The active filter works on a copy of the list.
 * oneOnly then trims the result to its first entry.
 */
package solberel.jmc.management.tags;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.servlet.jsp.JspException;
import javax.servlet.jsp.tagext.TagSupport;

import solberel.jmc.management.JMCConfiguration;
import solberel.jmc.management.Server;
import solberel.kernel.agents.JRunAdminServiceMBean;

public class GetServersOnHostTag extends TagSupport
{
    private String host;
    private String server;
    private boolean active = false;
    private boolean oneOnly = false;

    public void setId(String id)
    {
        super.setId(id);
    }

    public void setHost(String name)
    {
        host = name;
    }
    
    public void setServer(String name)
    {
        server = name;
    }
    
    public void setActive(boolean state)
    {
        active = state;
    }
    
    public void setOneOnly(boolean state)
    {
        oneOnly = state;
    }
    
    public int doStartTag() throws JspException
    {
        if (id != null)
        {
            pageContext.removeAttribute(id);
        }
        
        try
        {
            JMCConfiguration jmcConfig =
                JMCConfiguration.getConfiguration(pageContext.getSession());
            
            Server hostServer = null;
            if (server != null)
            {
                hostServer = jmcConfig.getServer(server);
                host = hostServer.getHost();
            }
            
            List serversOnHost = jmcConfig.getServersOnHost(host);
            
            if (server != null)
            {
                // remove(Object) drops the named server's own entry, so only the other servers on
                // its host remain.
                serversOnHost.remove(server);
            }
            
            if (!serversOnHost.isEmpty() && active)
            {// spruce up the list by keeping only active servers in the list...
                // The list is copied before entries are removed through the iterator, so this
                // filtering does not alter the list the configuration returned.
                serversOnHost = new ArrayList(serversOnHost);
                Iterator it = serversOnHost.iterator();
                while (it.hasNext())
                {
                    Server serverOnHost = jmcConfig.getServer((String)it.next());
                    
                    JRunAdminServiceMBean adminService = null;
                    // A server whose admin service throws while being fetched is treated like one
                    // with no admin service, and it is dropped.
                    try
                    {
                        adminService = serverOnHost.getJRunAdminService();
                    }
                    catch (Exception ex)
                    {
                    }
                    if (adminService == null)
                    {
                        it.remove();
                    }
                    else if (oneOnly)
                    {// only using the "active" flag to get one active server
                        // The inactive entries before this one were already removed, so this
                        // server is at index 0. For example, with names a, b and c, where a is
                        // inactive and b is active, the list becomes [b, c], which the oneOnly
                        // step trims to [b].
                        break;
                    }
                }
            }
            // When the list is empty, including when no server was active, the id attribute still
            // gets an empty list.
            if (oneOnly && !serversOnHost.isEmpty())
            {// only getting one server, so remove any others....
                final String oneServerName = (String)serversOnHost.get(0);
                serversOnHost = new ArrayList();
                serversOnHost.add(oneServerName);
            }

            pageContext.setAttribute(id, serversOnHost);
        }
        catch (Exception ex)
        {
            ex.printStackTrace();
            throw new JspException(ex);
        }

        return SKIP_BODY;
    }
    
    public void release()
    {
        super.release();
        host = null;
        server = null;
        active = false;
        oneOnly = false;
    }
}
