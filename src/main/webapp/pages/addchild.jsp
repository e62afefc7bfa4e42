<%@ include file="head.jspf" %>
<%@ include file="mvbean.jspf" %>
<%@ page import="br.com.r4j.m2v.util.MVBeanDynaBean" %>
<%
  // Forward "addchild" of M2VSimpleObjectAddChildOperationHandler (request attribute "class", the
  // class of the new child: a new bean "new_0"), and the input of /operation/addchildSave when the
  // form does not convert or validate (request attribute "beans": form bean id -> bean). Laid out
  // by the render rules "addchild"; the add-child handler links the new bean to its parent.
  Map beans = (Map) request.getAttribute("beans");
  MVClass cls = (MVClass) request.getAttribute("class");
  if (beans == null && cls != null)
    beans = Collections.singletonMap("new_0", new MVBeanDynaBean("new_0", cls));
  if (cls == null && beans != null && !beans.isEmpty())
    cls = ((MVBean) beans.values().iterator().next()).getMVClass();
  Locale loc = org.apache.struts.util.RequestUtils.getUserLocale(request, null);
%>
<body>
<h3><%= h(cls == null ? "" : text(pageContext, "addchild.title." + cls.getId(), "New " + cls.getId())) %></h3>
<%= allErrors(pageContext) %>
<form name="mvBeanForm" method="post" action="<%= request.getContextPath() %>/operation/addchildSave.do">
<table class="mv">
<%
  int serial = 0;
  if (beans != null) {
    for (Iterator it = beans.entrySet().iterator(); it.hasNext(); serial++) {
      Map.Entry e = (Map.Entry) it.next();
      MVBean bean = (MVBean) e.getValue();
      out.print(formRows(pageContext, String.valueOf(serial), (String) e.getKey(), bean, bean.getMVClass().getRenderRules("addchild"), loc));
    }
  }
%></table>
<input type="submit" value="<%= h(text(pageContext, "addchild.add", "Add")) %>">
</form>
</body>
</html>
