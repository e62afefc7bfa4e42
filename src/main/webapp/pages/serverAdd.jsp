<%@ include file="head.jspf" %>
<body><p>Add server (placeholder).</p></body>
</html>
