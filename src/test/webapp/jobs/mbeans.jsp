<%@ page contentType="text/plain; charset=UTF-8" %><%@ taglib uri="/WEB-INF/jmc.tld" prefix="jmc" %>
product=<jmc:getProperty server="default" name="ProductName"/>
<jmc:setProperty server="default" name="ProductVersion" value="4.1"/>
version=<jmc:getProperty server="default" service="JRunServer" name="ProductVersion"/>
adminName=<jmc:getProperty server="default" mbean="DefaultDomain:service=JRunAdminService" name="Name"/>
<jmc:setProperty server="default" mbean="DefaultDomain:service=JRunServer" name="Owner" value="ops"/>
owner=<jmc:getProperty server="default" service="JRunServer" name="Owner"/>
<jmc:invoke server="default" method="getName" id="invoked"/>invoked=<%= invoked %>
<jmc:invoke server="default" mbean="DefaultDomain:service=JRunAdminService" method="getServerPath" id="path"><jmc:param value="default"/></jmc:invoke>path=<%= path %>
<jmc:invoke host="localhost" method="getServerPath" id="hostPath"><jmc:param value="idle"/></jmc:invoke>hostPath=<%= hostPath %>
<jmc:invoke server="default" useAdminServer="true" method="listServers" type="java.util.List" id="listed"/>listed=<%= listed.contains("default") %>
<jmc:context server="default"><jmc:context service="JRunServer">nested=<jmc:getProperty name="ProductName"/></jmc:context></jmc:context>
<jmc:objects server="default" type="mbean" classname="solberel.kernel.ResourceDeployer" collectionId="deployers"/>deployers=<%= deployers %>
<jmc:invoke server="default" service="NoSuchService" method="x" errorId="failed"/>failed=<%= failed != null %>
