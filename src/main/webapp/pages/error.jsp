<%@ include file="head.jspf" %>
<body><p>Error (placeholder).</p></body>
</html>
