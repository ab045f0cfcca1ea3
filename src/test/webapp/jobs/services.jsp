<%@ page contentType="text/plain; charset=UTF-8" %><%@ taglib uri="/WEB-INF/jmc.tld" prefix="jmc" %>
<jmc:add server="default" service="Cache" parentService="DefaultDomain" classname="jrun.sql.management.DataSourceService"><jmc:param name="dbname" value="cache"/></jmc:add>
cache=<jmc:getProperty server="default" service="Cache" name="dbname"/>
<jmc:add server="default" service="Cache" parentService="DefaultDomain" classname="jrun.sql.management.DataSourceService" errorId="dup"/>dup=<%= dup != null %>
<jmc:getServer name="default" id="def"/>offline=<%= def.getOfflineServices("JRunServer", null) %> loggers=<%= def.getOfflineServices("JRunServer", "jrun.logging.Logger", true) %>
