<%@ include file="head.jspf" %>
<body><p>Query maker (placeholder).</p></body>
</html>
