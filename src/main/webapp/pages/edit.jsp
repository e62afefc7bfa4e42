<%@ include file="head.jspf" %>
<%@ include file="mvbean.jspf" %>
<%
  // Forward "edit" of M2VSimpleObjectEditOperationHandler, and the input of /operation/editSave
  // when the form does not convert or validate: request attribute "beans" (bean id as the form
  // sends it -> bean), each laid out by the render rules "edit" of its class; the errors next to
  // their fields.
  Map beans = (Map) request.getAttribute("beans");
  Locale loc = org.apache.struts.util.RequestUtils.getUserLocale(request, null);
  String title = text(pageContext, "edit.title", "Edit");
  if (beans != null && !beans.isEmpty()) {
    MVBean b = (MVBean) beans.values().iterator().next();
    Object name = b.getValue("name");
    if (name == null) { // shown again: the form holds only what was sent
      try { name = MVManager.getInstance().getMVBean(b.getId(), b.getMVClass()).getValue("name"); } catch (MVException e) { }
    }
    title += " " + text(pageContext, "class." + b.getMVClass().getId(), b.getMVClass().getId()) + " " + (name == null ? "" : name);
  }
%>
<body>
<h3><%= h(title) %></h3>
<%= allErrors(pageContext) %>
<form name="mvBeanForm" method="post" action="<%= request.getContextPath() %>/operation/editSave.do">
<table class="mv">
<%
  int serial = 0;
  if (beans != null) {
    for (Iterator it = beans.entrySet().iterator(); it.hasNext(); serial++) {
      Map.Entry e = (Map.Entry) it.next();
      MVBean bean = (MVBean) e.getValue();
      out.print(formRows(pageContext, String.valueOf(serial), (String) e.getKey(), bean, bean.getMVClass().getRenderRules("edit"), loc));
    }
  }
%></table>
<input type="submit" value="<%= h(text(pageContext, "edit.save", "Save")) %>">
</form>
</body>
</html>
