<%@ include file="head.jspf" %>
<body><p>No operation handles this object.</p></body>
</html>
