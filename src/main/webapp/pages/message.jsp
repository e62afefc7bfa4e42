<%@ include file="head.jspf" %>
<body><p>Message (placeholder).</p></body>
</html>
