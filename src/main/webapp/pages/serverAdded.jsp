<%@ include file="head.jspf" %>
<%
  // The pool is added and the session's tree told to read its servers again: reload the tree frame.
  org.apache.struts.action.DynaActionForm form = (org.apache.struts.action.DynaActionForm) request.getAttribute("serverAdderForm");
  String name = form == null ? "" : String.valueOf(form.get("name"));
%>
<body onload="if (top.tree) top.tree.location.replace('<%= request.getContextPath() %>/tree.jsp');">
<p><%= org.apache.struts.taglib.TagUtils.getInstance().message(pageContext, "dbmanager.gui", null, "server.added",
    new Object[] {org.apache.struts.taglib.TagUtils.getInstance().filter(name)}) %></p>
</body>
</html>
