<%@ include file="head.jspf" %>
<body><p>Operation container (placeholder: open operations, load and destroy come with a later issue).</p></body>
</html>
