/*
 * Struts form that collects request parameters and turns them into MVBean instances. setValue
 * stores parameters prefixed beanid_, mvclass_ and mvrr_ in per-serial maps and every other
 * parameter in mapValues. validate runs generateBeans, which builds one MVBeanDynaBean per serial
 * using StrutsConverterUtil, and then runs Commons Validator on each bean. All setValue calls must
 * therefore happen before validate. Once beans are built without errors, getValue reads from the
 * beans instead of the raw map. On any error, populateBeans exposes the beans and the
 * ValidationErrors as request attributes.
 */
package br.com.r4j.m2v.view.strutsbind;

import br.com.r4j.m2v.MVBean;
import br.com.r4j.m2v.MVClass;
import br.com.r4j.m2v.MVField;
import br.com.r4j.m2v.MVManager;
import br.com.r4j.m2v.MVReference;
import br.com.r4j.m2v.MVRenderField;
import br.com.r4j.m2v.MVRenderReference;
import br.com.r4j.m2v.MVRenderRules;
import br.com.r4j.m2v.util.MVBeanDynaBean;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

import javax.servlet.ServletContext;
import javax.servlet.http.HttpServletRequest;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.apache.commons.validator.Validator;
import org.apache.commons.validator.ValidatorException;
import org.apache.commons.validator.ValidatorResults;
import org.apache.struts.action.ActionErrors;
import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionMapping;
import org.apache.struts.validator.Resources;

public class M2VBeanRetrievalForm extends ActionForm {

  private Log log = LogFactory.getLog(M2VBeanRetrievalForm.class);

  /**
   * Raw values keyed "serial_fieldId", plus reference keys "_serial_refId_count" and
   * "_serial_refId_i_id" or "_serial_refId_i_val".
   */
  private HashMap mapValues = new HashMap();
  private ValidationErrors valErrors = new ValidationErrors();
  private HashMap mapSerial2MVbeanId = new HashMap();
  private HashMap mapSerial2MVClassId = new HashMap();
  private HashMap mapSerial2MVRenderRulesId = new HashMap();

  /**
   * Set only when generateBeans reports no errors; until then getValue answers from mapValues.
   */
  private boolean bBeansGenerated = false;
  
  private HashMap mapBeanId2Bean = new HashMap();
  private HashMap mapBeanId2SetFields = new HashMap();
  /**
   * The same bean objects are held in mapBeanId2Bean, keyed by bean id, and here, keyed by serial.
   */
  private HashMap mapSerial2Bean = new HashMap();

  /**
   * Overwritten for each bean in validate's loop, so it holds the last bean's results.
   */
  private ValidatorResults validatorResults = null;

  public Object getValue(String strName) {

    if (bBeansGenerated) {
      // The name splits at the first underscore: "3_name" gives serial "3" and field "name". A
      // name with no underscore makes substring throw.
      int indexSplitter = strName.indexOf("_");
      String strSerial = strName.substring(0, indexSplitter);
      String strFieldId = strName.substring(indexSplitter + 1);
      String strRRId = (String) mapSerial2MVRenderRulesId.get(strSerial);
      MVBean bean = (MVBean) mapSerial2Bean.get(strSerial);
      MVField fld = bean.getMVClass().getRenderRules(strRRId).getRenderField(strFieldId).getField();

      return bean.getValue(fld);
    }
    else {
      return mapValues.get(strName);
    }
  }

  public void setValue(String strName, Object oValue) {
    if (log.isDebugEnabled()) {
      log.debug("setValue:strName = " + strName + ", oValue = " + oValue);
    }
    // Example: "mvclass_2" with value "user" maps serial "2" to class id "user".
    if (strName.startsWith("beanid_")) {
      mapSerial2MVbeanId.put(strName.substring("beanid_".length()), oValue);
    }
    else if (strName.startsWith("mvclass_")) {
      mapSerial2MVClassId.put(strName.substring("mvclass_".length()), oValue);
    }
    else if (strName.startsWith("mvrr_")) {
      mapSerial2MVRenderRulesId.put(strName.substring("mvrr_".length()), oValue);
    }
    else {
      mapValues.put(strName, oValue);
    }
  }

  public ActionErrors validate(ActionMapping mapping, HttpServletRequest request) {
    if (log.isDebugEnabled()) {
      log.debug("validate:begin");
    }
    javax.servlet.ServletContext application = getServlet().getServletContext();

    ActionErrors errors = generateBeans(request);
    
    if (!errors.isEmpty()) {
      if (log.isDebugEnabled()) {
        log.debug("validate:if (!errors.isEmpty())");
      }
      // The beans are exposed although bBeansGenerated stays false, so getValue keeps returning
      // the submitted strings.
      populateBeans(request);
      valErrors.setBeanGeneraionErrors(true);
      return errors;
    }
    else {
      bBeansGenerated = true;
    }

    if (log.isDebugEnabled()) {
      log.debug("validate:going validate");
    }

    Set setSerials = mapSerial2Bean.keySet();
    Iterator itSerials = setSerials.iterator();
    while (itSerials.hasNext()) {
      String strSerial = (String) itSerials.next();
      String strRRId = (String) mapSerial2MVRenderRulesId.get(strSerial);
      String strClsId = (String) mapSerial2MVClassId.get(strSerial);
      if (log.isDebugEnabled()) {
        log.debug("validate:strClsId = " + strClsId + ", strRRId = " + strRRId + ", strSerial = " + strSerial);
      }
      MVBeanDynaBean mvDynaBean = (MVBeanDynaBean) mapSerial2Bean.get(strSerial);
      if (log.isDebugEnabled()) {
        log.debug("validate:mvDynaBean = " + mvDynaBean);
      }
      // The validator form name is classId_rrId, for example "user_edit". Passing errors makes its
      // messages land in the same ActionErrors; the page is 1.
      Validator validator = Resources.initValidator(strClsId + "_" + strRRId, mvDynaBean, application, request, errors, 1);
      if (log.isDebugEnabled()) {
        log.debug("validate:after Resources.initValidator");
      }
      try {
        validatorResults = validator.validate();
      }
      catch (ValidatorException e) {
        log.error("validate:error:bean serial:" + strSerial, e);
      }
    }
    if (log.isDebugEnabled()) {
      log.debug("validate:returning " + errors.size() + " errors.");
    }
    // Here the beans were generated, so the flag passed is false, unlike the conversion-error
    // case.
    if (!errors.isEmpty()) {
      populateBeans(request);
      valErrors.setBeanGeneraionErrors(false);
    }
    return (errors);
  }

  protected ActionErrors generateBeans(HttpServletRequest request) {
    if (log.isDebugEnabled()) {
      log.debug("generateBeans:begin");
    }
    MVManager mvMan = MVManager.getInstance();
    // Serials come from the mvclass_ entries; each serial also needs an mvrr_ entry and a beanid_
    // entry, since a null bean id makes startsWith throw below.
    Iterator itSerials = mapSerial2MVClassId.keySet().iterator();
    ActionErrors errors = new ActionErrors();
    while (itSerials.hasNext()) {
      Object oSerial = itSerials.next();
      String strSerial = (String) oSerial;
      String strMVClassId = (String) mapSerial2MVClassId.get(oSerial);
      String strMVRRId = (String) mapSerial2MVRenderRulesId.get(oSerial);
      String strBeanId = (String) mapSerial2MVbeanId.get(oSerial);
      if (log.isDebugEnabled()) {
        log.debug("generateBeans:strSerial=" + strSerial + ",strMVClassId=" + strMVClassId + ",strMVRRId=" + strMVRRId + ",strBeanId=" +
                  strBeanId);
      }
      
      HashSet setFields = new HashSet();
      MVClass cls = mvMan.getMVClass(strMVClassId);
      MVRenderRules rr = cls.getRenderRules(strMVRRId);

      HashMap mapRField2Values = new HashMap();
      Iterator itRFields = rr.getRenderFields().iterator();
      while (itRFields.hasNext()) {
        MVRenderField rFld = (MVRenderField) itRFields.next();
        MVField fld = rFld.getField();
        // setFields receives every rendered field and reference of the render rules, whether or
        // not a value was submitted.
        setFields.add(fld);
        // A field with no submitted parameter is mapped to null.
        mapRField2Values.put(rFld, mapValues.get(strSerial + "_" + fld.getId()));
        log.debug("rFld.getId(): " + rFld.getId() + ", " + mapValues.get(strSerial + "_" + fld.getId()));
      }

      HashMap mapRRef2Values = new HashMap();
      HashMap mapRRef2ListIsId = new HashMap();
      Iterator itRRefs = rr.getRenderReferences().iterator();
      while (itRRefs.hasNext()) {
        MVRenderReference rRef = (MVRenderReference) itRRefs.next();
        MVReference ref = rRef.getReference();
        setFields.add(ref);
        // Example: serial "1" and reference "tags" read "_1_tags_count". A missing or empty count
        // skips the reference entirely.
        String strCount = (String) mapValues.get("_" + strSerial + "_" + ref.getId() + "_count");
        log.debug("strCount: " + strCount);
        if (strCount == null || strCount.equals(""))
          continue;
        try {
          // The count is capped at the total number of parameters: "1000" with 12 parameters gives
          // 12. A negative count runs no loop, and max keeps the list capacities non-negative.
          int count = Math.min(Integer.parseInt(strCount), mapValues.size());
          ArrayList listRefValues = new ArrayList(Math.max(count, 0));
          ArrayList listRefIsId = new ArrayList(Math.max(count, 0));
          
          for (int i = 0; i < count; i++) {
            String strId = (String) mapValues.get("_" + strSerial + "_" + ref.getId() + "_" + i + "_id");
            log.debug("----strId: " + strId);
            // An _id entry takes precedence over a _val entry. An index with neither is skipped,
            // so both lists stay parallel but may be shorter than count.
            if (strId != null) {
              listRefIsId.add(Boolean.TRUE);
              listRefValues.add(strId);
            }
            else {
              String strVal = (String) mapValues.get("_" + strSerial + "_" + ref.getId() + "_" + i + "_val");
              if (strVal != null) {
                listRefIsId.add(Boolean.FALSE);
                listRefValues.add(strVal);
                // Free-text reference values are recorded per bean id and reference id.
                valErrors.setRefValFor(strBeanId,ref.getId(),strVal);
              }
            }
          }
          mapRRef2Values.put(rRef, listRefValues);
          mapRRef2ListIsId.put(rRef, listRefIsId);
          
        }
        catch (NumberFormatException e) {
        }

      }
      Object oBeanId = null;
      // Ids starting with "new_" stay strings; every other id is converted for the class and
      // locale.
      if(strBeanId.startsWith("new_")){
        oBeanId = strBeanId;
      }
      else{
        oBeanId = StrutsConverterUtil.getInstance().convertBeanIdV2M(strBeanId, cls, request.getLocale());
      }
      
      MVBeanDynaBean bean = new MVBeanDynaBean(oBeanId, cls);
      ActionErrors errorsTmp = StrutsConverterUtil.getInstance().convertBeanV2M(mapRField2Values, mapRRef2Values, mapRRef2ListIsId, bean, rr,
                                                                          request.getLocale());
      // Conversion errors from all beans accumulate in one ActionErrors.
      errors.add(errorsTmp);
      // Keyed by the unconverted string id, so two serials with the same bean id keep only the
      // later bean.
      mapBeanId2Bean.put(strBeanId, bean);
      mapBeanId2SetFields.put(strBeanId, setFields);
      mapSerial2Bean.put(strSerial, bean);

    }
    return errors;
  }

  public Set getBeanIds() {
    return mapBeanId2Bean.keySet();
  }

  public MVBean getBean(String strBeanId) {
    return (MVBean) mapBeanId2Bean.get(strBeanId);
  }

  /**
   * Returns the fields and references the bean's render rules covered, or null for an unknown id.
   */
  public HashSet getSetFields(String strBeanId) {
    return (HashSet) mapBeanId2SetFields.get(strBeanId);
  }

  public String toString() {
    return "TestMapForm:toString:mapValues = " + mapValues;
  }

  private void populateBeans(HttpServletRequest request) {

    if (log.isDebugEnabled()) {
      log.debug("populateBeans:mapBeanId2Bean" + mapBeanId2Bean);
    }
    // The beans are exposed under "beans" and the ValidationErrors under "errors.validation".
    request.setAttribute("beans", mapBeanId2Bean);
    request.setAttribute("errors.validation", valErrors);

  }
}
