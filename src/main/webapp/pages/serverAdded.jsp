<%@ include file="head.jspf" %>
<body><p>Server added (placeholder).</p></body>
</html>
