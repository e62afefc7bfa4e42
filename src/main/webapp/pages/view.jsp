<%@ include file="head.jspf" %>
<%@ include file="mvbean.jspf" %>
<%@ page import="br.com.r4j.r4w.dbmanager.control.operation.OperationManagerConfigurator" %>
<%
  // Forward "view" of M2VSimpleObjectViewOperationHandler: request attribute "bean", the object of
  // the active operation, shown by the render rules "view" of its class.
  MVBean bean = (MVBean) request.getAttribute("bean");
  MVClass cls = bean.getMVClass();
  MVRenderRules rr = cls.getRenderRules("view");
  Locale loc = org.apache.struts.util.RequestUtils.getUserLocale(request, null);
  StrutsConverterUtil conv = StrutsConverterUtil.getInstance();

  // the other operations on this object: edit, and add a child of each children reference whose
  // class has a form for it (PrepareOperationManager opens them in the operation frameset)
  OperationManagerConfigurator opConf = OperationManagerConfigurator.getInstance();
  String prepare = opConf.getPrepareOperationPath(request);
  List ops = new ArrayList();
  MVRenderRules rrEdit = cls.getRenderRules("edit");
  boolean editable = rrEdit != null && !rrEdit.getRenderReferences().isEmpty();
  for (Iterator it = rrEdit == null ? Collections.EMPTY_LIST.iterator() : rrEdit.getRenderFields().iterator(); it.hasNext(); )
    editable |= !readOnly((MVRenderField) it.next());
  Map p;
  if (editable) {
    p = opConf.getParameterMapForPrepareOperationPath(request, "edit", bean.getId());
    ops.add(new String[] {prepare + "?operation=edit&objectSessionHandle=" + p.get("objectSessionHandle"),
        text(pageContext, "view.edit", "Edit")});
  }
  for (Iterator it = cls.getReferences().iterator(); it.hasNext(); ) {
    MVReference ref = (MVReference) it.next();
    if (MVReference.CHILDREN.equals(ref.getType()) && ref.getReferencedClass().getRenderRules("addchild") != null) {
      p = opConf.getParameterMapForPrepareOperationPath(request, "addchild", bean.getId());
      ops.add(new String[] {prepare + "?operation=addchild&paramid=" + ref.getId() + "&objectSessionHandle=" + p.get("objectSessionHandle"),
          text(pageContext, "view.addchild." + ref.getReferencedClass().getId(), "Add " + ref.getReferencedClass().getId())});
    }
  }
%>
<body>
<h3><%= h(text(pageContext, "class." + cls.getId(), cls.getId())) %> <%= h(bean.getValue("name") != null ? bean.getValue("name") : bean.getValue("type")) %></h3>
<p class="ops"><% for (Iterator it = ops.iterator(); it.hasNext(); ) { String[] op = (String[]) it.next(); %><a target="operationFrameset" href="<%= h(op[0]) %>"><%= h(op[1]) %></a><% } %></p>
<table class="mv">
<%
  for (Iterator it = rr.getRenderFields().iterator(); it.hasNext(); ) {
    MVRenderField rf = (MVRenderField) it.next();
%><tr><th><%= h(label(pageContext, cls, rf.getId())) %></th><td id="<%= h(rf.getId()) %>"><%= h(fieldText(bean, rf, loc)) %></td></tr>
<%
  }
  for (Iterator it = rr.getRenderReferences().iterator(); it.hasNext(); ) {
    MVRenderReference rRef = (MVRenderReference) it.next();
    StringBuffer values = new StringBuffer();
    for (Iterator itB = refBeans(bean, rRef.getReference()).iterator(); itB.hasNext(); )
      values.append(values.length() == 0 ? "" : ", ").append(h(conv.convertRefValM2V((MVBean) itB.next(), rRef, loc)));
%><tr><th><%= h(label(pageContext, cls, rRef.getId())) %></th><td id="<%= h(rRef.getId()) %>"><%= values %></td></tr>
<%
  }
%></table>
</body>
</html>
