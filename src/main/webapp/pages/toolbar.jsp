<%@ include file="head.jspf" %>
<body><p>Toolbar (placeholder).</p></body>
</html>
