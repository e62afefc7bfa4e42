<%@ include file="head.jspf" %>
<body><p><%= org.apache.struts.taglib.TagUtils.getInstance().message(pageContext, "dbmanager.gui", null,
    "container.no_operation_handler", new Object[] {
        org.apache.struts.taglib.TagUtils.getInstance().filter(String.valueOf(request.getParameter("operation"))) }) %></p></body>
</html>
