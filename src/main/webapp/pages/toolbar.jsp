<%@ include file="head.jspf" %>
<%@ page import="java.util.*,java.net.URLEncoder,org.apache.struts.taglib.TagUtils,br.com.r4j.r4w.operation.*,br.com.r4j.r4w.dbmanager.control.operation.OperationManagerConfigurator" %>
<%
  // MainToolbarManagerHandler puts the operations that have a toolbar entry, with their labels,
  // in "sessToolbarManager.main"; each opens through the prepare action in the operation frame.
  TagUtils tu = TagUtils.getInstance();
  ToolbarManager bar = (ToolbarManager) session.getAttribute("sessToolbarManager.main");
  String prepare = OperationManagerConfigurator.getInstance().getPrepareOperationPath(request) + "?operation=";
%>
<style>
  body { font-family: sans-serif; font-size: 13px; margin: 4px; background: #ddd; }
  a.tool { color: black; text-decoration: none; border: 1px solid #888; background: #f4f4f4; padding: 2px 8px; margin-right: 4px; }
</style>
<body>
<span class="toolbar">
<% if (bar != null)
     for (Iterator it = bar.getOpInvocations().iterator(); it.hasNext(); ) {
       OperationInvocationInfo inv = (OperationInvocationInfo) it.next(); %>
<a class="tool" target="operationFrameset" href="<%= prepare + URLEncoder.encode(inv.getOperationName(), "UTF-8") %>"><%= tu.filter(inv.getLabel()) %></a>
<% } %>
</span>
</body>
</html>
