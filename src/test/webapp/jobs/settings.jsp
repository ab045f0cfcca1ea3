<%@ page contentType="text/plain; charset=UTF-8" %><%@ taglib uri="/WEB-INF/jmc.tld" prefix="jmc" %>
<jmc:setProperty name="refresh" value='<%= request.getParameter("v") %>'/>
refresh=<jmc:getProperty name="refresh"/>
<jmc:getProperty name="absent" default="none" id="absent"/>absent=<%= absent %>
