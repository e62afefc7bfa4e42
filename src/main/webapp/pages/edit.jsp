<%@ include file="head.jspf" %>
<body><p>Edit (placeholder).</p></body>
</html>
