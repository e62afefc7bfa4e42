<%@ include file="head.jspf" %>
<%@ page import="org.apache.struts.taglib.TagUtils,br.com.r4j.commons.sql.*,br.com.r4j.r4w.operation.*" %>
<%
  // QueryMakerHandler sets the object of the active operation: the active database, else the
  // active (or default) server.
  TagUtils tu = TagUtils.getInstance();
  ActiveOperationInstancesManager ops =
      (ActiveOperationInstancesManager) session.getAttribute("sessActiveOperationInstancesManager");
  Object target = ops.getActive().getObjOperated();
  String text;
  if (target instanceof DB)
    text = tu.message(pageContext, "dbmanager.gui", null, "query.target.db",
        new Object[] {tu.filter(((DB) target).getName()), tu.filter(((DB) target).getServer().getName())});
  else
    text = tu.message(pageContext, "dbmanager.gui", null, "query.target.server",
        new Object[] {tu.filter(((Server) target).getName())});
%>
<style> body { font-family: sans-serif; font-size: 13px; margin: 8px; } </style>
<body>
<h3><%= tu.message(pageContext, "dbmanager.gui", null, "operation.label.query") %></h3>
<p class="target"><%= text %></p>
</body>
</html>
