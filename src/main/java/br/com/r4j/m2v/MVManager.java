/*
 * Loads model type and class definitions, per-class bean accessors and view data from the sources
 * listed in the configuration, then sends every bean read, write, search and count to the accessor
 * registered for the requested class id. initialize fixes the order: sources are gathered first,
 * then definition sources fill the type and class maps, then model sources build accessors from
 * the class map, and finally view sources are loaded. The shared instance registers itself as a
 * listener on every source, so a changed definition or model source rebuilds the maps that depend
 * on it. Every reload holds the lock of mapMVClassId2MVClass, and getAccessor reads the accessor
 * map without that lock unless a reload is flagged as running.
 */
package br.com.r4j.m2v;

import br.com.r4j.configurator.Configurator;
import br.com.r4j.configurator.PropertiesHolder;
import br.com.r4j.m2v.configurator.MVConfiguratorException;
import br.com.r4j.m2v.configurator.MVDefinitionSource;
import br.com.r4j.m2v.configurator.MVSource;
import br.com.r4j.m2v.configurator.ModelSource;
import br.com.r4j.m2v.configurator.SourceChangeEvent;
import br.com.r4j.m2v.configurator.SourceChangeListener;
import br.com.r4j.m2v.configurator.ViewSource;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * <p> MVManager realiza a busca de definições do modelo, mapeamento MV e MV2View e 
 * disponibiliza as mesmas através de chamadas de métodos. Além disso, disponibiliza
 * as informações de forma otimizada através de um cache das informações. 
 * </p>
 */
public class MVManager implements MVBeanAccessor, SourceChangeListener {

  public static Log log = LogFactory.getLog(MVManager.class);

  /**
   * Created on first use by getInstance; its constructor runs the full initialize sequence.
   */
  private static MVManager singleton = null;

  /**
   * Set while any of the four loaders runs; getAccessor checks it to decide whether to wait for
   * the reload lock before reading accessors.
   */
  private boolean   bIsLoading = false;

  /**
   * Sources sorted by loadSources: a view source goes to the first list, a model source to the
   * third, and any other MVSource to the definition list. Each list is cleared before it is
   * refilled.
   */
  private List      listViewSources = new ArrayList();
  private List      listMVDefinitionSources = new ArrayList();
  private List      listModelSources = new ArrayList();

  /**
   * Types and classes keyed by id, merged from every definition source; when two sources give the
   * same id, the source later in listMVDefinitionSources wins because putAll overwrites the
   * earlier entry.
   */
  private HashMap   mapMVTypeId2MVType = new HashMap();
  private HashMap   mapMVClassId2MVClass = new HashMap();
  /**
   * Accessor per class id, built by the model sources from the class map; each bean operation is
   * dispatched through this map.
   */
  private HashMap   mapMVClassId2MVBeanAccessor = new HashMap();

  /**
   * Only forces creation of the shared instance, and with it the first load.
   */
  public static void intitMV(){
    MVManager.getInstance();
  }

  /**
   * Returns the one shared instance, building and loading it on the first call.
   */
  public static MVManager getInstance(){
    if (singleton == null){
      singleton = new MVManager();
    }
    return singleton;
  }

  private MVManager() {
    initialize();
  }

  /**
   * Public so the whole configuration can be read again. The order matters: reloadMVBeanAccessors
   * passes mapMVClassId2MVClass to each model source, so classes must be loaded before accessors
   * are built.
   */
  public void initialize(){
    loadSources();
    reloadMVClassInfo();
    reloadMVBeanAccessors();
    reloadViewInfo();
  }

  private void loadSources(){

    // Every loader synchronizes on the class map, so initial loads, reloads started by source
    // events and the locked reads in getAccessor run one at a time.
    synchronized (mapMVClassId2MVClass){

      try {
        this.bIsLoading = true;

        listViewSources.clear();
        listMVDefinitionSources.clear();
        listModelSources.clear();

        Configurator conf = Configurator.getInstance();
        PropertiesHolder props = conf.getPropertiesHolder();

        // Only properties whose keys fall under this prefix are read; values that are not MVSource
        // instances are skipped.
        List listProps = props.getSubGroupOfKeys("br.com.r4j.m2v.configurator");
        Iterator itProps = listProps.iterator();

        while (itProps.hasNext()){

          String strKey = (String)itProps.next();
          Object oValue = props.getObjectProperty(strKey);

          if (oValue instanceof MVSource){
            // ViewSource is tested before ModelSource, so an object implementing both goes only to
            // the view list.
            if (oValue instanceof ViewSource){
              listViewSources.add(oValue);
            }
            else if (oValue instanceof ModelSource){
              listModelSources.add(oValue);
            }
            else {
              listMVDefinitionSources.add(oValue);
            }
            ((MVSource)oValue).addSourceChangeListener(this);
          }

        }

        this.bIsLoading = false;

      }catch(MVConfiguratorException e){
        // A configuration error is only logged; the lists keep whatever was added before the
        // error.
        log.error("loadSources", e);
      }
    }
  }

  private void reloadMVClassInfo(){
    synchronized (mapMVClassId2MVClass){
      try {
        this.bIsLoading = true;

        // Both maps are cleared and refilled in place, not replaced, so the map handed out by
        // getMVClasses is the same object across reloads.
        mapMVTypeId2MVType.clear();
        mapMVClassId2MVClass.clear();

        Iterator itMVDefinitionSources = listMVDefinitionSources.iterator();
        while (itMVDefinitionSources.hasNext()){
          MVDefinitionSource defSource = (MVDefinitionSource)itMVDefinitionSources.next();
          mapMVTypeId2MVType.putAll(defSource.getMVTypeDefinitions());
          mapMVClassId2MVClass.putAll(defSource.getMVClassDefinitions());
        }

        this.bIsLoading = false;

      }catch(MVConfiguratorException e){
        log.error("reloadMVClassInfo", e);
      }
    }
  }

  private void reloadMVBeanAccessors(){
    synchronized (mapMVClassId2MVClass){
      try {
        this.bIsLoading = true;

        mapMVClassId2MVBeanAccessor.clear();

        Iterator itMVDefinitionSources = listModelSources.iterator();
        while (itMVDefinitionSources.hasNext()){
          ModelSource modelSource = (ModelSource)itMVDefinitionSources.next();
          // Each model source receives the whole class map; a later source overwrites accessors
          // for ids already present.
          mapMVClassId2MVBeanAccessor.putAll(modelSource.getMVBeanAccessors(mapMVClassId2MVClass));
        }

        this.bIsLoading = false;

      }catch(MVConfiguratorException e){
        log.error("reloadMVBeanAccessors", e);
      }
    }
  }

  private void reloadViewInfo(){
    synchronized (mapMVClassId2MVClass){
      try {
        this.bIsLoading = true;

        // View sources are only told to load; nothing they produce is kept in this class.
        Iterator itMVViewSources = listViewSources.iterator();
        while (itMVViewSources.hasNext()){
          ViewSource viewSource = (ViewSource)itMVViewSources.next();
          viewSource.load();
        }

        this.bIsLoading = false;

      }catch(MVConfiguratorException e){
        log.error("reloadViewInfo", e);
      }
    }
  }

  /**
   * A definition change reloads classes and then accessors, since accessors are built from the
   * class map; a model source change reloads only accessors. Events from any other source start no
   * reload.
   */
  public void sourceChanged(SourceChangeEvent e){
    Object oSource = e.getSource();
    if (oSource instanceof MVDefinitionSource){
      reloadMVClassInfo();
      reloadMVBeanAccessors();
    }
    else if (oSource instanceof ModelSource){
      reloadMVBeanAccessors();
    }
  }

  public MVBean getMVBean(Object id, MVClass cls) throws MVException {
    // The MVClass overloads find the accessor through cls.getId() and pass the given class on; the
    // String overloads look up both the accessor and the MVClass by the same id.
    return getAccessor(cls.getId()).getMVBean(id, cls);
  }

  public MVBean getMVBean(Object id, String cls) throws MVException {
    // The accessor lookup runs before the argument is evaluated, so an id with no accessor fails
    // with MVException; the MVClass is then taken from the map without a check.
    return getAccessor(cls).getMVBean(id, (MVClass)mapMVClassId2MVClass.get(cls));
  }

  /**
   * Fetches the beans one at a time in the order of listIds. An empty list gives an empty result
   * without touching any accessor, and the first failing id ends the whole call.
   */
  public List getMVBeans(List listIds, MVClass cls) throws MVException {
    ArrayList listBeans = new ArrayList();
    Iterator itIds = listIds.iterator();
    while (itIds.hasNext()){
      Object id = itIds.next();
      listBeans.add(getMVBean(id, cls));
    }
    return listBeans;
  }

  public List getMVBeans(List listIds, String cls) throws MVException {
    return getMVBeans(listIds, (MVClass)mapMVClassId2MVClass.get(cls));
  }

  public List getAllMVBean(MVClass cls) throws MVException {
    return getAccessor(cls.getId()).getAllMVBean(cls);
  }

  public List getAllMVBean(String cls) throws MVException {
    return getAccessor(cls).getAllMVBean((MVClass)mapMVClassId2MVClass.get(cls));
  }

  public MVBean getMVBean(Object id, HashSet setMVFields, MVClass cls) throws MVException {
    return getAccessor(cls.getId()).getMVBean(id, setMVFields, cls);
  }

  public MVBean getMVBean(Object id, HashSet setMVFields, String cls) throws MVException {
    return getAccessor(cls).getMVBean(id, setMVFields, (MVClass)mapMVClassId2MVClass.get(cls));
  }

  public List getAllMVBean(HashSet setMVFields, MVClass cls) throws MVException {
    return getAccessor(cls.getId()).getAllMVBean(setMVFields, cls);
  }

  public List getAllMVBean(HashSet setMVFields, String cls) throws MVException {
    return getAccessor(cls).getAllMVBean(setMVFields, (MVClass)mapMVClassId2MVClass.get(cls));
  }

  public void updateMVBean(MVBean bean, MVClass cls) throws MVException {
    getAccessor(cls.getId()).updateMVBean(bean, cls);
  }

  public void updateMVBean(MVBean bean, String cls) throws MVException {
    getAccessor(cls).updateMVBean(bean, (MVClass)mapMVClassId2MVClass.get(cls));
  }

  public void updateMVBean(MVBean bean, HashSet setMVFields, MVClass cls) throws MVException {
    getAccessor(cls.getId()).updateMVBean(bean, setMVFields, cls);
  }

  public void updateMVBean(MVBean bean, HashSet setMVFields, String cls) throws MVException {
    getAccessor(cls).updateMVBean(bean, setMVFields, (MVClass)mapMVClassId2MVClass.get(cls));
  }

  public MVBean createMVBean(Object id, HashMap mapValues, MVClass cls) throws MVException {
    return getAccessor(cls.getId()).createMVBean(id, mapValues, cls);
  }

  public MVBean createMVBean(Object id, HashMap mapValues, String cls) throws MVException {
    return getAccessor(cls).createMVBean(id, mapValues, (MVClass)mapMVClassId2MVClass.get(cls));
  }

  public MVBean createMVBean(Object id, MVBean beanValues, MVClass cls) throws MVException {
    return getAccessor(cls.getId()).createMVBean(id, beanValues, cls);
  }

  public MVBean createMVBean(Object id, MVBean beanValues, String cls) throws MVException {
    return getAccessor(cls).createMVBean(id, beanValues, (MVClass)mapMVClassId2MVClass.get(cls));
  }

  public MVBean createMVBean(MVBean beanValues, MVClass cls) throws MVException {
    return getAccessor(cls.getId()).createMVBean(beanValues, cls);
  }

  public MVBean createMVBean(MVBean beanValues, String cls) throws MVException {
    return getAccessor(cls).createMVBean(beanValues, (MVClass)mapMVClassId2MVClass.get(cls));
  }

  public void deleteMVBean(MVBean bean, MVClass cls) throws MVException {
    getAccessor(cls.getId()).deleteMVBean(bean, cls);
  }

  public void deleteMVBean(MVBean bean, String cls) throws MVException {
    getAccessor(cls).deleteMVBean(bean, (MVClass)mapMVClassId2MVClass.get(cls));
  }

  public List searchMVBeanIds(Object oSearch, MVClass cls) throws MVException {
    return getAccessor(cls.getId()).searchMVBeanIds(oSearch, cls);
  }

  public List searchMVBeanIds(Object oSearch, String cls) throws MVException {
    return getAccessor(cls).searchMVBeanIds(oSearch, (MVClass)mapMVClassId2MVClass.get(cls));
  }

  /**
   * fromIndex and toIndex are passed through unchanged; no range check is made here.
   */
  public List searchMVBeanIds(Object oSearch, MVClass cls, int fromIndex, int toIndex) throws MVException {
    return getAccessor(cls.getId()).searchMVBeanIds(oSearch, cls, fromIndex, toIndex);
  }

  public List searchMVBeanIds(Object oSearch, String cls, int fromIndex, int toIndex) throws MVException {
    return getAccessor(cls).searchMVBeanIds(oSearch, (MVClass)mapMVClassId2MVClass.get(cls), fromIndex, toIndex);
  }

  public int countMVBeanIds(Object oSearch, MVClass cls) throws MVException {
    return getAccessor(cls.getId()).countMVBeanIds(oSearch, cls);
  }

  public int countMVBeanIds(Object oSearch, String cls) throws MVException {
    return getAccessor(cls).countMVBeanIds(oSearch, (MVClass)mapMVClassId2MVClass.get(cls));
  }

  public List searchMVBeanIdsByValues(HashMap mapValues, MVClass cls) throws MVException {
    return getAccessor(cls.getId()).searchMVBeanIdsByValues(mapValues, cls);
  }

  public List searchMVBeanIdsByValues(HashMap mapValues, String cls) throws MVException {
    return getAccessor(cls).searchMVBeanIdsByValues(mapValues, (MVClass)mapMVClassId2MVClass.get(cls));
  }

  public List searchMVBeanIdsByValues(MVField fld, Object val, MVClass cls) throws MVException {
    return getAccessor(cls.getId()).searchMVBeanIdsByValues(fld, val, cls);
  }

  public List searchMVBeanIdsByValues(MVField fld, Object val, String cls) throws MVException {
    return getAccessor(cls).searchMVBeanIdsByValues(fld, val, (MVClass)mapMVClassId2MVClass.get(cls));
  }

  /**
   * Unlike the other String overloads, this one resolves the MVClass first to turn the field name
   * into an MVField through getField, then dispatches with that field.
   */
  public List searchMVBeanIdsByValues(String strFld, Object val, String cls) throws MVException {
    MVClass mvCls = (MVClass)mapMVClassId2MVClass.get(cls);
    return getAccessor(cls).searchMVBeanIdsByValues(mvCls.getField(strFld), val, mvCls);
  }

  public List searchMVBeanIdsByValuesForReference(HashMap mapValues, MVClass cls, MVBean bean, MVReference ref) throws MVException {
    return getAccessor(cls.getId()).searchMVBeanIdsByValuesForReference(mapValues, cls, bean, ref);
  }

  public List searchMVBeanIdsByValuesForReference(HashMap mapValues, String cls, MVBean bean, MVReference ref) throws MVException {
    return getAccessor(cls).searchMVBeanIdsByValuesForReference(mapValues, (MVClass)mapMVClassId2MVClass.get(cls), bean, ref);
  }

  public List getPossibleValues(MVBean bean, MVReference ref, MVClass cls) throws MVException {
    return getAccessor(cls.getId()).getPossibleValues(bean, ref, cls);
  }

  public List getPossibleValues(MVBean bean, MVReference ref, String cls) throws MVException {
    return getAccessor(cls).getPossibleValues(bean, ref, (MVClass)mapMVClassId2MVClass.get(cls));
  }

  /**
   * Returns null for an unknown id; reads the map without taking the reload lock.
   */
  public MVClass getMVClass(String strMVClassId){
    return (MVClass)mapMVClassId2MVClass.get(strMVClassId);
  }

  /**
   * The class map, by class id (ValidatorInitializer makes the Struts forms from it); not a copy.
   */
  public HashMap getMVClasses(){
    return mapMVClassId2MVClass;
  }

  /**
   * Returns null for an unknown type id; types are filled by reloadMVClassInfo together with
   * classes.
   */
  public MVType getMVType(String strId){
    return (MVType)mapMVTypeId2MVType.get(strId);
  }

  public MVBeanAccessor getAccessor(MVClass mvCls) throws MVException {
    return getAccessor(mvCls.getId());
  }

  /**
   * Lookup used by each bean method. During a reload it waits for the lock so that it sees the
   * finished accessor map; otherwise it first tries a read without the lock.
   */
  public MVBeanAccessor getAccessor(String strMVClassId) throws MVException {

    try {

      // durante o carregamento, a leitura espera o fim da recarga
      if (this.bIsLoading){
        synchronized (mapMVClassId2MVClass){
          MVBeanAccessor tmp = (MVBeanAccessor)mapMVClassId2MVBeanAccessor.get(strMVClassId);
          if (tmp == null){
            String[] arrayStr = { strMVClassId };
            throw new MVException(MVManager.class, "br.com.r4j.m2v.mvclass_not_found.1arg", arrayStr, "getAccessor");
          }
          return tmp;
        }
      }

      // Fast path: a hit is returned without locking.
      MVBeanAccessor bA = (MVBeanAccessor)mapMVClassId2MVBeanAccessor.get(strMVClassId);
      if (bA != null){
        return bA;
      }

      // A miss is checked again under the lock, so a reload that began after the flag was read has
      // finished before the id is reported as not found.
      synchronized (mapMVClassId2MVClass){
        MVBeanAccessor tmp = (MVBeanAccessor)mapMVClassId2MVBeanAccessor.get(strMVClassId);
        if (tmp == null){
          String[] arrayStr = { strMVClassId };
          throw new MVException(MVManager.class, "br.com.r4j.m2v.mvclass_not_found.1arg", arrayStr, "getAccessor");
        }
        return tmp;
      }
    }
    catch(Exception e){
      // Any exception from the block above, the not-found MVException included, leads to one more
      // locked lookup; if the id is still missing, a new MVException with the same message key and
      // argument is thrown.
      synchronized (mapMVClassId2MVClass){
        MVBeanAccessor tmp = (MVBeanAccessor)mapMVClassId2MVBeanAccessor.get(strMVClassId);
        if (tmp == null){
          String[] arrayStr = { strMVClassId };
          throw new MVException(MVManager.class, "br.com.r4j.m2v.mvclass_not_found.1arg", arrayStr, "getAccessor");
        }
        return tmp;
      }
    }
  }
}
