<%@ include file="head.jspf" %>
<%
  // Forwards "success" and "error" of /operation/editSave and /operation/addchildSave: the
  // handler's message, by its key in the default bundle ("message.key"). After a change the tree
  // frame is loaded again, so that it shows the new child or the changed object.
  String key = (String) request.getAttribute("message.key");
  boolean changed = key != null && key.endsWith(".success");
  String text = key == null ? null : org.apache.struts.taglib.TagUtils.getInstance().message(pageContext, null, null, key);
%>
<body style="font-family: sans-serif; font-size: 13px; margin: 8px;">
<p class="<%= changed ? "message" : "error" %>"><%= text == null ? (key == null ? "" : key) : org.apache.struts.taglib.TagUtils.getInstance().filter(text) %></p>
<% if (changed) { %>
<script>if (top.tree) top.tree.location.href = "<%= request.getContextPath() %>/tree.jsp";</script>
<% } %>
</body>
</html>
