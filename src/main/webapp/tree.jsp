<%@ page contentType="text/html; charset=UTF-8" import="br.com.r4j.r4w.commons.util.*" %>
<%@ taglib uri="/WEB-INF/tree.tld" prefix="t" %>
<% br.com.r4j.r4w.dbmanager.control.DBAplicationState.getState(pageContext); %>
<html>
<head>
<title>r4w dbmanager: servers</title>
<%= JavascriptRepository.getInstance().getModule("r4w") %>
<style>
  body { font-family: sans-serif; font-size: 13px; margin: 4px; }
  a.treeNode { color: black; text-decoration: none; }
  img { vertical-align: middle; }
</style>
</head>
<body>
<form method="post" action="tree.jsp">
<t:tree id="dbtree" formNumber="0"
        valueRefTreeModel="DBAplicationState.instance.treeModel"
        valueRefTreeCellRenderer="DBAplicationState.instance.treeCellRenderer"
        graphClass="tree" selectedClass="treeNode" unselectedClass="treeNode">
  <t:treeListener type="br.com.r4j.r4w.dbmanager.dbtree.control.DBTreeOperationSelector"/>
</t:tree>
</form>
<%
  PageJavascriptManager scripts = PageJavascriptManager.getInstance(request);
  out.print(scripts.getScriptOnBegin());
  out.print(scripts.getScriptOnEnd());
%>
</body>
</html>
