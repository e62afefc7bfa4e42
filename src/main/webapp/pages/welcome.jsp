<%@ include file="head.jspf" %>
<body><p>r4w dbmanager: pick a server, database, table or field in the tree.</p></body>
</html>
