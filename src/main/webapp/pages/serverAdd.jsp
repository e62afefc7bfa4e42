<%@ include file="head.jspf" %>
<%@ page import="java.util.*,org.apache.struts.Globals,org.apache.struts.action.*,org.apache.struts.taglib.TagUtils" %>
<%
  // The fields of the DynaActionForm "serverAdderForm" that ServerAdderAddHandler reads; shown
  // again, with the errors of the validator or of the handler, when the add fails.
  TagUtils tu = TagUtils.getInstance();
  DynaActionForm form = (DynaActionForm) request.getAttribute("serverAdderForm");
  String[][] fields = {
      {"name", "text", ""}, {"driverClass", "text", "org.mariadb.jdbc.Driver"},
      {"serverURL", "text", "jdbc:mariadb://127.0.0.1:3306/"}, {"dbName", "text", ""},
      {"userName", "text", ""}, {"password", "password", ""}, {"password_confirm", "password", ""},
      {"serverType", "text", "mysql"}, {"iniCapacity", "text", ""}, {"maxCapacity", "text", ""},
      {"incRate", "text", ""}, {"shrinkDelay", "text", ""}, {"testTableName", "text", ""},
      {"testDelay", "text", ""}};
  ActionMessages errors = (ActionMessages) request.getAttribute(Globals.ERROR_KEY);
%>
<style>
  body { font-family: sans-serif; font-size: 13px; margin: 8px; }
  .error { color: #b00; }
</style>
<body>
<h3><%= tu.message(pageContext, "dbmanager.gui", null, "operation.label.add.server") %></h3>
<% if (errors != null && !errors.isEmpty()) { %>
<ul class="error">
<% for (Iterator it = errors.get(); it.hasNext(); ) { ActionMessage m = (ActionMessage) it.next(); %>
  <li><%= tu.message(pageContext, null, null, m.getKey(), m.getValues()) %></li>
<% } %>
</ul>
<% } %>
<form method="post" action="<%= request.getContextPath() %>/operation/serverAdderAdd.do">
<table>
<% for (int i = 0; i < fields.length; i++) {
     String name = fields[i][0];
     Object value = form == null ? fields[i][2] : form.get(name);
     if (value == null || "password".equals(fields[i][1]) || Integer.valueOf(0).equals(value)) value = ""; %>
  <tr><td><label for="<%= name %>"><%= tu.message(pageContext, null, null, "server." + name) %></label></td>
      <td><input type="<%= fields[i][1] %>" id="<%= name %>" name="<%= name %>" value="<%= tu.filter(value.toString()) %>"></td></tr>
<% } %>
</table>
<input type="submit" value="<%= tu.message(pageContext, "dbmanager.gui", null, "server.add") %>">
</form>
</body>
</html>
