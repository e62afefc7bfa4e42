<%@ include file="head.jspf" %>
<%
  // The save handlers name their message by its key in the default bundle ("message.key").
  String key = (String) request.getAttribute("message.key");
%>
<body><p><%= key == null ? "" : org.apache.struts.taglib.TagUtils.getInstance().message(pageContext, null, null, key) %></p></body>
</html>
