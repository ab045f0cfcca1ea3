<%@ page contentType="text/plain; charset=UTF-8" %><%@ taglib uri="/WEB-INF/jmc.tld" prefix="jmc" %>
<jmc:add server="default" dataSource="orders"><jmc:param name="driver" value="org.postgresql.Driver"/><jmc:param name="url" value="jdbc:postgresql://dbhost:5432/orders"/></jmc:add>
<jmc:objects server="default" type="data_source" collectionId="sources"/>sources=<%= sources %>
url=<jmc:getProperty server="default" dataSource="orders" name="url"/>
<jmc:add server="default" dataSource="orders" errorId="dup"><jmc:param name="x" value="y"/></jmc:add>dup=<%= dup != null %>
<jmc:remove server="default" dataSource="orders"/>
<jmc:objects server="default" type="data_source" collectionId="after"/>after=<%= after %>
