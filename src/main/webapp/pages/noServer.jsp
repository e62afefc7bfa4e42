<%@ include file="head.jspf" %>
<body><p>No server is available.</p></body>
</html>
