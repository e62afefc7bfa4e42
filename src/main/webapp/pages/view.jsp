<%@ include file="head.jspf" %>
<body><p>View (placeholder).</p></body>
</html>
