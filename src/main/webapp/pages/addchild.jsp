<%@ include file="head.jspf" %>
<body><p>Add child (placeholder).</p></body>
</html>
