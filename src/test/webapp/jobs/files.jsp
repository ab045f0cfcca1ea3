<%@ page contentType="text/plain; charset=UTF-8" %><%@ taglib uri="/WEB-INF/jmc.tld" prefix="jmc" %><%@ page import="solberel.jmc.management.FileInfo" %>
<jmc:listFiles server="default" id="roots"/>roots=<% for (int i = 0; i < roots.length; i++) out.print(roots[i].name + ","); %>
<jmc:listFiles server="default" path='<%= request.getParameter("path") %>' parentDirId="parent" id="files"/>files=<% for (int i = 0; i < files.length; i++) out.print(files[i].name + (files[i].isDirectory ? "/" : "") + ","); %>
parent=<%= parent %>
<jmc:checkServer server="default" readOnlyFilesId="readOnly" directoryExistsId="exists"/>readOnly=<%= readOnly %> exists=<%= exists %>
<jmc:checkServer server="vanished" directoryExistsId="vanishedExists"/>vanished=<%= vanishedExists %>
