<%@ include file="head.jspf" %>
<body><p><%= org.apache.struts.taglib.TagUtils.getInstance().message(pageContext, "dbmanager.gui", null, "query.noserver") %></p></body>
</html>
