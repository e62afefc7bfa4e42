<%@ include file="head.jspf" %>
<%
  // The handlers put the MVException they caught under "exception".
  Object e = request.getAttribute("exception");
  String text = e instanceof br.com.r4j.commons.exception.KeyBasedException
      ? br.com.r4j.commons.message.MessageManager.getInstance().getMessage((br.com.r4j.commons.exception.KeyBasedException) e)
      : String.valueOf(e);
%>
<body><p class="error"><%= org.apache.struts.taglib.TagUtils.getInstance().message(pageContext, "dbmanager.gui", null, "error.title") %></p>
<p><%= org.apache.struts.taglib.TagUtils.getInstance().filter(text) %></p></body>
</html>
