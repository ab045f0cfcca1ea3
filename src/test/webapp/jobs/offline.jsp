<%@ page contentType="text/plain; charset=UTF-8" %><%@ taglib uri="/WEB-INF/jmc.tld" prefix="jmc" %>
<jmc:setOfflineProperty server="default" service="JRunServer.WebService" name="port" value="8300"/>
port=<jmc:getOfflineProperty server="default" service="JRunServer.WebService" name="port"/>
product=<jmc:getOfflineProperty server="default" name="ProductName"/>
<jmc:setOfflineProperty server="idle" jndiProperty="true" name="java.naming.provider.url" value="localhost:2949"/>
jndi=<jmc:getOfflineProperty server="idle" jndiProperty="true" name="java.naming.provider.url"/>
<jmc:setOfflineProperty server="default" jvmProperty="true" name="java.args" value="-Xmx512m"/>
jvm=<jmc:getOfflineProperty server="default" jvmProperty="true" name="java.args"/>
<jmc:addOfflinePropertyValue server="default" service="JRunServer.WebService" name="deniedHosts" value="b.example"/>
<jmc:getOfflinePropertyValues server="default" service="JRunServer.WebService" name="deniedHosts" id="added"/>added=<%= added %>
<jmc:getServer name="default" id="def"/><% def.removeOfflineServicePropertyValue("JRunServer.WebService", "deniedHosts", "spammer.example"); %>
<jmc:getOfflinePropertyValues server="default" service="JRunServer.WebService" name="deniedHosts" id="removed"/>removed=<%= removed %>
<jmc:removeAllOfflinePropertyValues server="default" service="JRunServer.WebService" name="deniedHosts"/>
<jmc:getOfflinePropertyValues server="default" service="JRunServer.WebService" name="deniedHosts" id="none"/>none=<%= none %>
