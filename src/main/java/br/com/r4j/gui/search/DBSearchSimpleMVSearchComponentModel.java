/*
 * Builds the search-field renderers for a database-backed search model, turns the values entered
 * in them into search parameters, and describes those parameters when nothing is found.
 * setDataSource must run first: it stores the data source and, for each searchable field and
 * reference, creates a renderer keyed by class id plus "_" plus member id, marks that key as
 * allowing null, and registers its validators. updateSearchParameters later looks up mapId2Value
 * under the same keys and hands the non-null values to the data source. getNothingFoundMessage
 * reads the stored search back from the data source and builds its text with the recursive
 * partMessageNotFoundForObject.
 */
package br.com.r4j.gui.search;

import br.com.r4j.commons.message.MessageManager;
import br.com.r4j.configurator.Configurator;
import br.com.r4j.gui.renderer.FieldRenderer;
import br.com.r4j.gui.renderer.FieldRendererManager;
import br.com.r4j.gui.renderer.LabelValueFieldRenderer;
import br.com.r4j.gui.renderer.MultiOptionsFieldRenderer;
import br.com.r4j.gui.renderer.ReferenceFieldRenderer;
import br.com.r4j.m2v.MVBeanDataSource;
import br.com.r4j.m2v.MVClass;
import br.com.r4j.m2v.MVException;
import br.com.r4j.m2v.MVField;
import br.com.r4j.m2v.MVManager;
import br.com.r4j.m2v.MVReference;
import br.com.r4j.m2v.MVRenderField;
import br.com.r4j.m2v.MVRenderReference;
import br.com.r4j.m2v.configurator.ConverterInfo;
import br.com.r4j.m2v.configurator.ValidatorInfo;
import br.com.r4j.m2v.dbbind.model.search.DBSearchMVBeanDataSource;
import br.com.r4j.m2v.dbbind.model.search.FieldSearch;
import br.com.r4j.m2v.dbbind.model.search.ObjectSearch;
import br.com.r4j.m2v.dbbind.model.search.ReferenceObjectSearch;
import br.com.r4j.m2v.dbbind.model.search.SearchNode;
import br.com.r4j.m2v.dbbind.model.search.SearchParam;
import br.com.r4j.m2v.view.tostringconverter.ConverterUtil;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * DBSearch default model.
 */
public class DBSearchSimpleMVSearchComponentModel
    extends SimpleMVSearchComponentModel {
  private static Log log = LogFactory.getLog(DBSearchSimpleMVSearchComponentModel.
                                             class.getName());

  /**
   * Ajusta o DataSource para acesso ao banco de dados.
   * @param dSource MVBeanDataSource
   * @throws br.com.r4j.m2v.MVException
   */
  public void setDataSource(MVBeanDataSource dSource) throws MVException {
    // Stored before the loops because updateSearchParameters and getNothingFoundMessage read
    // dSource later.
    this.dSource = dSource;
    Iterator itFields = dSource.getRenderFieldsThatCanBeSearched().iterator();
    while (itFields.hasNext()) {
      Object o = itFields.next();
      MVField fld = null;
      // Searchable fields may arrive as a bare MVField or wrapped in an MVRenderField, which is
      // unwrapped to its field; any other element type fails the cast.
      if (o instanceof MVField) {
        fld = (MVField) o;
      }
      else {
        fld = ( (MVRenderField) o).getField();
      }
      MVClass cls = fld.getMVClass();

      ConverterInfo convInfo = fld.getConverterInfo();
      // The map key joins ids with "_" while the label message key joins them with ".", e.g. class
      // "person" and field "name" give key "person_name" and label key "person.name";
      // updateSearchParameters must rebuild the same "_" key to find the value.
      FieldRenderer rndr = this.createFieldRenderer(cls.getId() + "_" +
                                                    fld.getId(),
                                                    MessageManager.getInstance().
                                                    getMessage(cls.getId() + "." +
          fld.getId()), null, true, convInfo);
      rndr.setField(fld);
      this.mapId2FieldRenderer.put(cls.getId() + "_" + fld.getId(), rndr);
      // Every search field accepts null, and updateSearchParameters leaves null values out, so an
      // empty filter simply does not restrict the search.
      this.mapId2AllowNull.put(cls.getId() + "_" + fld.getId(),
                               Boolean.TRUE);

      Iterator itVals = fld.getValidatorInfos().iterator();
      while (itVals.hasNext()) {
        ValidatorInfo valInfo = (ValidatorInfo) itVals.next();
        this.addValidator(cls.getId() + "_" + fld.getId(), valInfo);
      }
    }

    Iterator itRefs = dSource.getRenderReferencesThatCanBeSearched().iterator();
    while (itRefs.hasNext()) {
      MVRenderReference rRef = (MVRenderReference) itRefs.next();
      MVReference ref = rRef.getReference();
      MVClass cls = ref.getMVClass();
      FieldRenderer rndr = null;
      // References of type "single" or "parent" get the single-choice search renderer; every other
      // type gets the multi-selection one.
      if (ref.getType().equals("single") ||
          ref.getType().equals("parent")) {
        rndr = this.createFieldRenderer(cls.getId() + "_" + ref.getId(),
                                        MessageManager.getInstance().getMessage(
            cls.getId() + "." + ref.getId()),
                                        null, true,
                                        "combobox_single_ref_id_search");
      }
      else {
        rndr = this.createFieldRenderer(cls.getId() + "_" + ref.getId(),
                                        MessageManager.getInstance().getMessage(
            cls.getId() + "." + ref.getId()),
                                        null, true,
                                        "multi_selection_multi_ref_id_search");
      }

      // The possible values become the renderer's options below and are converted to their labels
      // with the "locale" property.
      List listBeans = MVManager.getInstance().getPossibleValues(null, ref, cls);

      // The debug lines repeat the label conversion, so that extra work happens only when debug
      // logging is on.
      if (log.isDebugEnabled()) {
        log.debug("addRenderRules:rndr = " + rndr);
        log.debug("addRenderRules:listBeans = " + listBeans);
        log.debug(
            "addRenderRules:ConverterUtil.getInstance().convertRefValsM2V(listBeans, rRef, (Locale) Configurator.getPropsHolder().getProperty(locale)) = " +
            ConverterUtil.getInstance().convertRefValsM2V(listBeans, rRef,
            (Locale) Configurator.
            getPropsHolder().getProperty("locale")));
      }

      ( (ReferenceFieldRenderer) rndr).setReference(ref);
      ( (MultiOptionsFieldRenderer) rndr).setOptions(listBeans);
      ( (LabelValueFieldRenderer) rndr).setLabel(ConverterUtil.getInstance().
                                                 convertRefValsM2V(listBeans,
          rRef,
          (Locale) Configurator.getPropsHolder().getProperty("locale")));

      // The casts just above require the renderer from the search set to implement
      // ReferenceFieldRenderer, MultiOptionsFieldRenderer and LabelValueFieldRenderer; otherwise a
      // ClassCastException stops the loop.
      this.mapId2FieldRenderer.put(cls.getId() + "_" + rRef.getId(), rndr);
      this.mapId2AllowNull.put(cls.getId() + "_" + rRef.getId(),
                               Boolean.TRUE);

      Iterator itVals = rRef.getValidatorInfos().iterator();
      while (itVals.hasNext()) {
        ValidatorInfo valInfo = (ValidatorInfo) itVals.next();
        super.addValidator(cls.getId() + "_" + rRef.getId(), valInfo);
      }
    }
  }

  // os renderers da busca vêm do conjunto de renderers de busca.
  protected FieldRenderer createOnlyFieldRenderer(String type) {
    // Renderers come from the search renderer set rather than the default one, so the type names
    // passed in setDataSource are resolved there.
    return FieldRendererManager.getInstance().getSearchFieldRenderer(type);
  }

  /**
   * Pede para o datasource preencher com os parametros internos de busca, dos
   * renderers.
   * Retorna se deu tudo OK.
   */
  public boolean updateSearchParameters() {
    // The result of convertValues is negated, so the search values are pushed only when
    // convertValues returns false, and that same flag is returned.
    boolean bConvertOk = !this.convertValues();
    if (bConvertOk) {
      HashMap mapField2Value = new HashMap();
      Iterator itFields = dSource.getRenderFieldsThatCanBeSearched().iterator();
      while (itFields.hasNext()) {
        Object o = itFields.next();
        MVField fld = null;
        if (o instanceof MVField) {
          fld = (MVField) o;
        }
        else {
          fld = ( (MVRenderField) o).getField();
        }
        MVClass cls = fld.getMVClass();
        Object val = this.mapId2Value.get(cls.getId() + "_" +
                                          fld.getId());
        // Only filled values go into the map, keyed by the MVField object itself rather than by
        // its string id.
        if (val != null) {
          mapField2Value.put(fld, val);
        }
      }

      Iterator itRefs = dSource.getRenderReferencesThatCanBeSearched().
          iterator();
      while (itRefs.hasNext()) {
        MVRenderReference rRef = (MVRenderReference) itRefs.next();
        MVReference ref = rRef.getReference();
        MVClass cls = ref.getMVClass();

        Object val = this.mapId2Value.get(cls.getId() + "_" + ref.getId());
        if (val != null) {
          // References share the map with fields, keyed by their MVReference object.
          mapField2Value.put(ref, val);
        }
      }

      // When conversion fails this call is skipped and the data source keeps whatever search
      // values it had before.
      this.dSource.setSearchValues(mapField2Value);
    }
    return bConvertOk;
  }

  /**
   * Retorna a mensagem no_elements desta classe ou, havendo parâmetros de
   * busca, a mensagem no_elements.arg1 com esses parâmetros.
   * @return String mensagem de que nada foi achado (ou nulo).
   */
  public String getNothingFoundMessage(){
    // Requires the data source set earlier to be a DBSearchMVBeanDataSource, or the cast throws.
    DBSearchMVBeanDataSource dbSearchSource = (DBSearchMVBeanDataSource)this.dSource;
    // aqui pega root e fica olhando na family tree
    ObjectSearch oSearch = dbSearchSource.getSearchValues();
    // Without stored search values the plain no_elements message is used.
    if (oSearch == null) {
      return MessageManager.getInstance().getMessage(this.getClass().getName(),
          "no_elements");
    }
    else {
      // The whole description becomes the single argument of no_elements.arg1, e.g. a field search
      // on person.name with value "x" gives the argument "<label of person.name> = x".
      String strArgValue = this.partMessageNotFoundForObject(oSearch);
      String[] arrayStr = {strArgValue};
      return MessageManager.getInstance().getMessage(this.getClass().getName(), "no_elements.arg1", arrayStr);
    }
  }

  /**
   * Handles only the direct child: a FieldSearch gives one "label = value" pair, and a SearchNode
   * contributes its FieldSearch and ReferenceObjectSearch entries; any other child yields an empty
   * string.
   */
  private String partMessageNotFoundForObject(ObjectSearch oSearch){
    String strArgValue = "";
    // pega child
    SearchParam rootParam = oSearch.getChild();
    if (rootParam instanceof FieldSearch) {
      FieldSearch fldSearch = (FieldSearch) rootParam;
      strArgValue += MessageManager.getInstance().getMessage(fldSearch.getField().getMVClass().getId() + "." +
        fldSearch.getField().getId()) +
        " = " + fldSearch.getValue();
    }
    else if (rootParam instanceof SearchNode) {
      // passa nos filhos and/or (node)
      // pega field/ref_obj name & value
      SearchNode node = (SearchNode) rootParam;
      Iterator itParams = node.getSearchParams().iterator();
      while (itParams.hasNext()) {
        Object o = itParams.next();
        if (o instanceof FieldSearch) {
          // The separator is added only after something has been written, so the result never
          // starts with ", ".
          if (strArgValue.length() > 0) {
            strArgValue += ", ";
          }
          FieldSearch fldSearch = (FieldSearch)o;
          strArgValue += MessageManager.getInstance().getMessage(fldSearch.getField().getMVClass().getId() + "." +
            fldSearch.getField().getId()) +
            " = " + fldSearch.getValue();
        }
        else if (o instanceof ReferenceObjectSearch) {
          if (strArgValue.length() > 0) {
            strArgValue += ", ";
          }
          ReferenceObjectSearch refParam = (ReferenceObjectSearch)o;
          // A reference search recurses into its nested ObjectSearch, so the pairs nest, e.g.
          // "<label of reference> = <label of field> = x".
          strArgValue += MessageManager.getInstance().getMessage(refParam.getReference().getMVClass().getId() + "." +
            refParam.getReference().getId()) +
            " = " +
            this.partMessageNotFoundForObject(refParam.getObjectSearch());
        }
      }
    }
    return strArgValue;
  }
}
