<%@ page contentType="text/html; charset=UTF-8" %>
<html>
<head><title>r4w dbmanager</title></head>
<frameset cols="260,*">
  <frame name="tree" src="tree.jsp">
  <frameset rows="40,*">
    <frame name="toolbar" src="toolbar.do" scrolling="no">
    <frame name="operationFrameset" src="pages/welcome.jsp">
  </frameset>
</frameset>
</html>
