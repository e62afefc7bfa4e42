<%@ include file="head.jspf" %>
<%@ page import="java.util.*,org.apache.struts.taglib.TagUtils,br.com.r4j.r4w.operation.*,br.com.r4j.r4w.dbmanager.control.operation.OperationManagerConfigurator" %>
<%
  // The open operations of the session (PrepareOperationManager fills them): one tab each, with
  // its label, a link that brings it back (load) and one that closes it (destroy); the active one
  // runs in the operation frame below.
  TagUtils tu = TagUtils.getInstance();
  OperationManagerConfigurator conf = OperationManagerConfigurator.getInstance();
  ActiveOperationInstancesManager ops =
      (ActiveOperationInstancesManager) session.getAttribute("sessActiveOperationInstancesManager");
  OperationInstanceInfo active = ops == null ? null : ops.getActive();
  String load = conf.getLoadOperationPath(request) + "?opId=";
  String destroy = conf.getDestroyOperationPath(request) + "?opId=";
%>
<style>
  body { font-family: sans-serif; font-size: 13px; margin: 0; }
  ul.ops { list-style: none; margin: 0; padding: 4px; border-bottom: 1px solid #888; background: #eee; }
  ul.ops li { display: inline-block; padding: 2px 6px; margin-right: 4px; border: 1px solid #aaa; background: #f8f8f8; }
  ul.ops li.active { background: white; font-weight: bold; }
  ul.ops a { color: black; text-decoration: none; }
  iframe { border: 0; width: 100%; height: 90%; }
</style>
<body>
<ul class="ops">
<%
  if (ops != null) {
    for (Iterator it = ops.getOpInstancesInCreationOrder().iterator(); it.hasNext(); ) {
      OperationInstanceInfo op = (OperationInstanceInfo) it.next();
%>  <li class="<%= op == active ? "active" : "" %>"><a class="load" href="<%= load + op.getId() %>"><%= tu.filter(op.getLabel()) %></a>
    <a class="destroy" href="<%= destroy + op.getId() %>" title="<%= tu.message(pageContext, "dbmanager.gui", null, "container.close") %>">[x]</a></li>
<%
    }
  }
%></ul>
<% if (active != null) { %>
<iframe name="operation" src="<%= active.getPath() %>"></iframe>
<% } else { %>
<p><%= tu.message(pageContext, "dbmanager.gui", null, "container.none") %></p>
<% } %>
</body>
</html>
