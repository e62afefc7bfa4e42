/*
 * Reads one or more class-declaration XML sources with Commons Digester into ClassInfo beans, then
 * builds the linked SimpleMVClass model from them and returns it keyed by class id. load registers
 * the pattern rules and parses, and the parsed ClassInfo list is collected in listClassInfos
 * through addClassInfo. generateClassesMap then builds classes parents first, resolves every
 * reference to its target class, builds each class's render rules, again parents first, and
 * finally calls calculateRenderRules on every class. Inheritance problems (a missing parent or a
 * cycle) and references to unknown classes end the load with an MVConfiguratorException.
 */
package br.com.r4j.m2v.definition.defaultbind.configurator;

import br.com.r4j.m2v.MVClass;
import br.com.r4j.m2v.MVReference;
import br.com.r4j.m2v.MVRenderReference;
import br.com.r4j.m2v.MVRenderRules;
import br.com.r4j.m2v.configurator.AbstractLoader;
import br.com.r4j.m2v.configurator.ClassInfo;
import br.com.r4j.m2v.configurator.ConverterInfo;
import br.com.r4j.m2v.configurator.FieldInfo;
import br.com.r4j.m2v.configurator.MVConfiguratorException;
import br.com.r4j.m2v.configurator.ReferenceInfo;
import br.com.r4j.m2v.configurator.RenderFieldInfo;
import br.com.r4j.m2v.configurator.RenderMultiReferenceInfo;
import br.com.r4j.m2v.configurator.RenderReferenceInfo;
import br.com.r4j.m2v.configurator.RenderRulesInfo;
import br.com.r4j.m2v.configurator.RenderSingleReferenceInfo;
import br.com.r4j.m2v.configurator.ValidatorInfo;
import br.com.r4j.m2v.util.SimpleMVClass;
import br.com.r4j.m2v.util.SimpleMVField;
import br.com.r4j.m2v.util.SimpleMVReference;
import br.com.r4j.m2v.util.SimpleMVRenderField;
import br.com.r4j.m2v.util.SimpleMVRenderMultiReference;
import br.com.r4j.m2v.util.SimpleMVRenderRules;
import br.com.r4j.m2v.util.SimpleMVRenderSingleReference;
import br.com.r4j.m2v.util.SimpleMVType;

import java.io.IOException;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import org.apache.commons.digester.Digester;
import org.apache.commons.digester.Rule;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

/**
 * 
 *  Este classe é responsável por configurar as classes.
 *
 */
public class ClassesLoader extends AbstractLoader {

    /**
     * Apache Commons Logging Instance.
     */
    protected static Log log = LogFactory.getLog(ClassesLoader.class);

    /**
     * Holds the ClassInfo objects gathered during one parse; load replaces it with a new list
     * before each parse, so results never carry over from an earlier load.
     */
    private ArrayList listClassInfos = null;

    /**
     *  
     * Este método é responsável por fazer o parse do arquivo de configuração 
     * e criar o mapa de classes de acordo com suas regras.
     * @param listPaths Uma lista de possíveis paths.
     * @param mapTypes Um mapa de tipos.
     * @return Um mapa de id de classe para MVClass.
     * @throws IOException Erro de IO.
     * @throws SAXException Erro de parseamento do XML.
     * @throws MVConfiguratorException Erro de configuração.
     */
    public HashMap load(List listPaths, HashMap mapTypes)
        throws
            IOException,
            SAXException,
            MVConfiguratorException {
        log.debug("load: listPaths = " + listPaths);
        HashMap classesMap = null;
        Digester digester = null;
        boolean validating = false;


        // A new Digester is built on every call, so the rule set below exists only for this load.
        digester = new Digester();

        digester.setNamespaceAware(true);
        digester.setValidating(validating);
        // The context class loader is used to load the bean classes named in the object-create
        // rules below.
        digester.setUseContextClassLoader(true);


        // The schema is looked up as a classpath resource; when it is not found, no schema is set
        // and parsing goes on without one.
        URL url = getClass().getResource("/br/com/r4j/m2v/classes-decaration.xsd");
        log.debug("load:url = " + url);

        if (url != null) {
            digester.setSchema(url.toString());
        }

        // Each class element pushes a new ClassInfo, and its id and id-parent attributes become
        // the id and idParent properties; idParent stays null when the attribute is absent, which
        // generateClassesMap treats as a root class.
        digester.addObjectCreate("classes/class", ClassInfo.class);
        digester.addSetProperties("classes/class", "id", "id");
        digester.addSetProperties("classes/class", "id-parent", "idParent");
        // When the class element ends, the finished ClassInfo is passed to addClassInfo on the
        // object beneath it on the Digester stack.
        digester.addSetNext(
            "classes/class",
            "addClassInfo",
            "br.com.r4j.m2v.configurator.ClassInfo");

        // A call-param with no attribute name passes the element's body text, so setDescription
        // receives the text inside description.
        digester.addCallMethod("classes/class/description", "setDescription", 1);
        digester.addCallParam("classes/class/description", 0);

        //////////// Parseando keys
        digester.addCallMethod("classes/class/keys/key", "addKey", 1);
        // Here the parameter comes from the id attribute of each key element rather than from body
        // text, and addKey is called on the enclosing ClassInfo, which is the top of the stack.
        digester.addCallParam("classes/class/keys/key", 0, "id");

        //////////// Parseando configuração de converter

        digester.addObjectCreate("classes/class/converter-bean-id", ConverterInfo.class);
        // The converter-bean-id element pushes its own ConverterInfo, and each nested property
        // element adds one name/value pair to it through addPropertyInfo.
        digester.addSetProperties("classes/class/converter-bean-id", "id", "id");
        digester.addCallMethod("classes/class/converter-bean-id/property", "addPropertyInfo", 2);
        digester.addCallParam("classes/class/converter-bean-id/property", 0, "name");
        digester.addCallParam("classes/class/converter-bean-id/property", 1, "value");
        // The ConverterInfo is handed to the ClassInfo through addConverterBeanIdInfo, which keeps
        // it apart from the per-field converters registered further down.
        digester.addSetNext(
            "classes/class/converter-bean-id",
            "addConverterBeanIdInfo",
            "br.com.r4j.m2v.configurator.ConverterInfo");

        //////////// Parseando configuração de fields
        digester.addObjectCreate("classes/class/field", FieldInfo.class);
        // A field pushes a FieldInfo whose type attribute is later used as the key into mapTypes.
        digester.addSetProperties("classes/class/field", "id", "id");
        digester.addSetProperties("classes/class/field", "type", "type");
        digester.addBeanPropertySetter("classes/class/field/default", "defaultValue");
        digester.addCallMethod("classes/class/field/default", "setDefaultValue", 1);
        digester.addCallParam("classes/class/field/default", 0);

        //////////// Parseando configuração de Validators
        digester.addObjectCreate("classes/class/field/validator", ValidatorInfo.class);
        digester.addSetProperties("classes/class/field/validator", "id", "id");
        digester.addCallMethod("classes/class/field/validator/property", "addPropertyInfo", 2);
        digester.addCallParam("classes/class/field/validator/property", 0, "name");
        digester.addCallParam("classes/class/field/validator/property", 1, "value");
        digester.addSetNext(
            "classes/class/field/validator",
            "addValidatorInfo",
            "br.com.r4j.m2v.configurator.ValidatorInfo");

        //////////// Parseando configuração de Converters
        digester.addObjectCreate("classes/class/field/converter", ConverterInfo.class);
        // Field-level converters follow the same name/value property pattern as validators, but
        // attach through addConverterInfo.
        digester.addSetProperties("classes/class/field/converter", "id", "id");
        digester.addCallMethod("classes/class/field/converter/property", "addPropertyInfo", 2);
        digester.addCallParam("classes/class/field/converter/property", 0, "name");
        digester.addCallParam("classes/class/field/converter/property", 1, "value");
        digester.addSetNext(
            "classes/class/field/converter",
            "addConverterInfo",
            "br.com.r4j.m2v.configurator.ConverterInfo");

        // This set-next fires at the end of the field element, after any nested validators and
        // converters have already been added to the FieldInfo, and hands the completed field to
        // the ClassInfo.
        digester.addSetNext(
            "classes/class/field",
            "addFieldInfo",
            "br.com.r4j.m2v.configurator.FieldInfo");

        //////////// Parseando configuração de references
        digester.addObjectCreate("classes/class/reference", ReferenceInfo.class);
        // A reference records its id, its type (later used to choose between multi and single
        // render references) and the id of the class it points to.
        digester.addSetProperties("classes/class/reference", "id", "id");
        digester.addSetProperties("classes/class/reference", "type", "type");
        digester.addSetProperties(
            "classes/class/reference",
            "referenced-class-id",
            "referencedClassId");
        digester.addSetNext(
            "classes/class/reference",
            "addReferenceInfo",
            "br.com.r4j.m2v.configurator.ReferenceInfo");

        //////////// Parseando configuração de RenderRules.
        digester.addObjectCreate("classes/class/render-rules-set/render-rules", RenderRulesInfo.class);
        // The render-rules-set element creates no object, so each render-rules entry attaches
        // straight to the ClassInfo; id-parent names another render-rules entry of the same class,
        // or default.
        digester.addSetProperties("classes/class/render-rules-set/render-rules", "id", "id");
        digester.addSetProperties("classes/class/render-rules-set/render-rules", "id-parent", "idParent");
        digester.addSetNext(
            "classes/class/render-rules-set/render-rules",
            "addRenderRulesInfo",
            "br.com.r4j.m2v.configurator.RenderRulesInfo");


        //////////// Parseando configuração de RenderFields.
        digester.addObjectCreate("classes/class/render-rules-set/render-rules/render-field", RenderFieldInfo.class);
        // Only the id is mapped as a property; the custom rule registered next also copies every
        // attribute, id included, into the field's attribute set.
        digester.addSetProperties("classes/class/render-rules-set/render-rules/render-field", "id", "id");
        
        
        //Parseia todos os atributos do render-field como atributos adicionais
        digester.addRule(
                "classes/class/render-rules-set/render-rules/render-field",
                new RenderFieldCustomAttributesRule(digester));
        
        //////////// Parseando configuração de Validators
        digester.addObjectCreate("classes/class/render-rules-set/render-rules/render-field/validator", ValidatorInfo.class);
        // These validator rules match only inside render-field, so they attach to the
        // RenderFieldInfo rather than to a class field.
        digester.addSetProperties("classes/class/render-rules-set/render-rules/render-field/validator", "id", "id");
        digester.addCallMethod("classes/class/render-rules-set/render-rules/render-field/validator/property", "addPropertyInfo", 2);
        digester.addCallParam("classes/class/render-rules-set/render-rules/render-field/validator/property", 0, "name");
        digester.addCallParam("classes/class/render-rules-set/render-rules/render-field/validator/property", 1, "value");
        digester.addSetNext(
            "classes/class/render-rules-set/render-rules/render-field/validator",
            "addValidatorInfo",
            "br.com.r4j.m2v.configurator.ValidatorInfo");

        //////////// Parseando configuração de Converters
        digester.addObjectCreate("classes/class/render-rules-set/render-rules/render-field/converter", ConverterInfo.class);
        digester.addSetProperties("classes/class/render-rules-set/render-rules/render-field/converter", "id", "id");
        digester.addCallMethod("classes/class/render-rules-set/render-rules/render-field/converter/property", "addPropertyInfo", 2);
        digester.addCallParam("classes/class/render-rules-set/render-rules/render-field/converter/property", 0, "name");
        digester.addCallParam("classes/class/render-rules-set/render-rules/render-field/converter/property", 1, "value");
        digester.addSetNext(
            "classes/class/render-rules-set/render-rules/render-field/converter",
            "addConverterInfo",
            "br.com.r4j.m2v.configurator.ConverterInfo");

        // As with fields, this set-next runs after the nested validators and converters have been
        // attached.
        digester.addSetNext(
            "classes/class/render-rules-set/render-rules/render-field",
            "addRenderFieldInfo",
            "br.com.r4j.m2v.configurator.RenderFieldInfo");       

        //////////// Parseando configuração de Multi Reference.
        digester.addObjectCreate("classes/class/render-rules-set/render-rules/render-multi-reference", RenderMultiReferenceInfo.class);
        // Both render-multi-reference and render-single-reference attach through
        // addRenderReferenceInfo; which runtime render reference is built is decided later from
        // the referenced MVReference's type, not from the element name.
        digester.addSetProperties("classes/class/render-rules-set/render-rules/render-multi-reference", "id", "id");
        digester.addSetProperties("classes/class/render-rules-set/render-rules/render-multi-reference", "input-type", "inputType");
        digester.addSetNext(
            "classes/class/render-rules-set/render-rules/render-multi-reference",
            "addRenderReferenceInfo",
            "br.com.r4j.m2v.configurator.RenderReferenceInfo");

        //////////// Parseando configuração de Single Reference.
        digester.addObjectCreate("classes/class/render-rules-set/render-rules/render-single-reference", RenderSingleReferenceInfo.class);
        digester.addSetProperties("classes/class/render-rules-set/render-rules/render-single-reference", "id", "id");
        digester.addSetProperties("classes/class/render-rules-set/render-rules/render-single-reference", "input-type", "inputType");
        digester.addSetNext(
            "classes/class/render-rules-set/render-rules/render-single-reference",
            "addRenderReferenceInfo",
            "br.com.r4j.m2v.configurator.RenderReferenceInfo");


        //////////// Parseando configuração de Business Rules.
        digester.addSetProperties("*/business-rules", "read-only", "readOnly");
        // No object is created for business-rules, so these two property rules set readOnly and
        // optional on whatever object is on top of the stack, such as a FieldInfo or
        // RenderFieldInfo, at any depth the wildcard matches.
        digester.addSetProperties("*/business-rules", "optional", "optional");
        // Each referenced-field element passes its id attribute to addReferencedField on the
        // current top object.
        digester.addCallMethod("*/referenced-field", "addReferencedField", 1);
        digester.addCallParam("*/referenced-field", 0, "id");
        
        // A converter-wrapper builds a ConverterInfo with name/value properties and attaches it
        // through addConverterWrapperInfo to whichever object encloses it.
        digester.addObjectCreate("*/converter-wrapper", ConverterInfo.class);
        digester.addSetProperties("*/converter-wrapper", "id", "id");
        digester.addCallMethod("*/converter-wrapper/property", "addPropertyInfo", 2);
        digester.addCallParam("*/converter-wrapper/property", 0, "name");
        digester.addCallParam("*/converter-wrapper/property", 1, "value");
        digester.addSetNext(
            "*/converter-wrapper",
            "addConverterWrapperInfo",
            "br.com.r4j.m2v.configurator.ConverterInfo");
            
       

        // The list must be reset before parsing because addClassInfo appends to it.
        setClassInfos(new ArrayList());
        // The class-info list is read back after parsing, so any class elements parsed from the
        // sources are in it when generateClassesMap runs.
        parseFromSources(digester, listPaths);

        ArrayList listClassInfos = getClassInfos();

        classesMap = generateClassesMap(listClassInfos, mapTypes);

        return classesMap;
    }

    /**
     * Replaces the collected list; addClassInfo fails with a NullPointerException if this was
     * never called with a list.
     */
    public void setClassInfos(ArrayList listClassInfos) {
        this.listClassInfos = listClassInfos;
    }

    public ArrayList getClassInfos() {
        return this.listClassInfos;
    }

    /**
     * Called by the Digester set-next rule for each finished class element; the parameter is typed
     * Object so it matches the parameter type given to that rule, and it appends to the current
     * list.
     */
    public void addClassInfo(Object oClassInfo) {
        this.listClassInfos.add(oClassInfo);
    }

    /**
     * Builds SimpleMVClass objects in inheritance order, links references to their target classes,
     * builds render rules, and returns the id-to-class map. Throws MVConfiguratorException for
     * unresolvable parents, cycles or references to unknown class ids.
     */
    private HashMap generateClassesMap(List listClassInfos, HashMap mapTypes) throws MVConfiguratorException {
        if (log.isDebugEnabled()) {
            log.debug("generateClassesMap:listClassInfos = " + listClassInfos);
        }

        HashMap mapClsId2MVClass = new HashMap();
        HashMap mapClsPlusRRId2MVRR = new HashMap();
        HashMap mapClsPlusRRId2MVRRInfo = new HashMap();
        ArrayList listMVClasses = new ArrayList();
        ArrayList listMVReferences = new ArrayList();

        // Classes are built in repeated passes over the still unbuilt ClassInfos. Example: with A
        // (parent B), B (no parent) and C (parent A) in that order, pass one builds B and defers A
        // and C; pass two builds A and then C, because A is already in the map when C is reached.
        ArrayList stackLeft = new ArrayList(listClassInfos);
        ArrayList listTmp = new ArrayList();

        while (stackLeft.size() > 0) {
            listTmp = new ArrayList();
            for (Iterator itLefts = stackLeft.iterator(); itLefts.hasNext();) {
                ClassInfo clsInfoTmp = (ClassInfo) itLefts.next();
                String strIdParent = clsInfoTmp.getIdParent();
                if (strIdParent == null) {
                    SimpleMVClass clsTmp = createMVClass(clsInfoTmp, listMVReferences, mapTypes);

                    if (log.isDebugEnabled()) {
                        log.debug("generateClassesMap:clsTmp = " + clsTmp);
                    }

                    if (log.isDebugEnabled()) {
                        log.debug("generateClassesMap:clsInfoTmp = " + clsInfoTmp);
                    }

                    // If two classes share an id, the later one replaces the earlier in the map
                    // while both stay in listMVClasses.
                    mapClsId2MVClass.put(clsInfoTmp.getId(), clsTmp);
                    listMVClasses.add(clsTmp);
                    // calculate runs as soon as a class is built, so a parent has been calculated
                    // before any child is constructed from it.
                    clsTmp.calculate();

                    if (log.isDebugEnabled()) {
                        log.debug("generateClassesMap:clsTmp after calculate = " + clsTmp);
                    }

                } else {
                    // A child is built only once its parent is in the map; otherwise it waits for
                    // a later pass.
                    if (mapClsId2MVClass.containsKey(strIdParent)) {
                        SimpleMVClass clsParentTmp = (SimpleMVClass) mapClsId2MVClass.get(strIdParent);

                        if (log.isDebugEnabled()) {
                            log.debug("generateClassesMap:clsParentTmp = " + clsParentTmp);
                        }

                        SimpleMVClass clsTmp = createMVClass(clsInfoTmp, clsParentTmp, listMVReferences, mapTypes);
                        if (log.isDebugEnabled()) {
                            log.debug("generateClassesMap:clsTmp = " + clsTmp);
                        }
                        mapClsId2MVClass.put(clsInfoTmp.getId(), clsTmp);
                        listMVClasses.add(clsTmp);
                        clsTmp.calculate();

                        if (log.isDebugEnabled()) {
                            log.debug("generateClassesMap:clsTmp after calculate = " + clsTmp);
                        }
                    } else {
                        listTmp.add(clsInfoTmp);
                    }
                }
            }

            if (log.isDebugEnabled()) {
                log.debug("generateClassesMap:stackLeft.size() = " + stackLeft.size());
            }

            // A pass that defers every remaining class made no progress, meaning a parent id is
            // missing or the parents form a cycle, so the loop stops with an error instead of
            // spinning forever.
            if (stackLeft.size() == listTmp.size() && listTmp.size() > 0) {
                throw new MVConfiguratorException(
                    ClassesLoader.class,
                    "br.com.r4j.m2v.configurator.ClassesLoader.hierarchy_inconsistence",
                    "generateClassesMap");
            } else {
                stackLeft = listTmp;
            }
        }

        if (log.isDebugEnabled()) {
            log.debug("generateClassesMap:listMVClasses. = " + listMVClasses);
        }

        //Coletando todas as referências para conferencia mais tarde.
        for (Iterator itMVClasses = listMVClasses.iterator(); itMVClasses.hasNext();) {
            // The references of every built class are gathered so that each can be checked against
            // the full class map, which is only complete at this point.
            MVClass cls = (MVClass) itMVClasses.next();
            for (Iterator itReferences = cls.getReferences().iterator(); itReferences.hasNext();) {
                SimpleMVReference refNew = (SimpleMVReference) itReferences.next();
                listMVReferences.add(refNew);
            }
        }

        //Conferindo todas as referências encontradas se estão todas com
        //a classes referenciadas criadas.
        if (log.isDebugEnabled()) {
            log.debug("generateClassesMap:listMVReferences.size() = " + listMVReferences.size());
        }
        for (Iterator itMVRefs = listMVReferences.iterator(); itMVRefs.hasNext();) {
            SimpleMVReference refTmp = (SimpleMVReference) itMVRefs.next();
            // Targets are resolved only now, so a reference may point to a class declared later in
            // the sources, or to a class in any position of the hierarchy.
            SimpleMVClass clsRefed = (SimpleMVClass) mapClsId2MVClass.get(refTmp.getReferencedClassId());

            // Any reference whose referenced class id has no built class ends the load with an
            // invalid_reference error.
            if (clsRefed == null) {
                if (log.isDebugEnabled()) {
                    log.debug("generateClassesMap:refTmp = " + refTmp);
                }
                throw new MVConfiguratorException(
                    ClassesLoader.class,
                    "br.com.r4j.m2v.configurator.ClassesLoader.invalid_reference",
                    "generateClassesMap");
            } else {
                refTmp.setReferencedClass(clsRefed);
            }
        }


        //Criando relação de definição de RenderRules para cada classe
        if (log.isDebugEnabled()) {
            log.debug("generateClassesMap:listClassInfos.size() = " + listClassInfos.size());
        }
        for (Iterator itClassInfos = listClassInfos.iterator(); itClassInfos.hasNext();) {
            ClassInfo clsInfo = (ClassInfo) itClassInfos.next();
            // Render rules are built only after every class exists and every reference is
            // resolved; the two maps are shared across classes, and keys are prefixed with the
            // class id so equal rule ids in different classes do not collide.
            createRenderRules(
                (SimpleMVClass) mapClsId2MVClass.get(clsInfo.getId()),
                clsInfo,
                mapClsPlusRRId2MVRR,
                mapClsPlusRRId2MVRRInfo);

            if (log.isDebugEnabled()) {
                log.debug("generateClassesMap:clsInfo.getId() = " + clsInfo.getId() + ", mapRRId2MVRR = " + mapClsPlusRRId2MVRR);
            }

        }

        if (log.isDebugEnabled()) {
            log.debug("generateClassesMap:listMVClasses.size() = " + listMVClasses.size());
        }
        for (Iterator itMVClasses = listMVClasses.iterator(); itMVClasses.hasNext();) {
            SimpleMVClass clsTmp = (SimpleMVClass) itMVClasses.next();
            // calculateRenderRules runs only after the render rules of all classes have been built
            // and calculated.
            clsTmp.calculateRenderRules();
        }

        if (log.isDebugEnabled()) {
            log.debug("generateClassesMap:mapClsId2MVClass = " + mapClsId2MVClass);
        }

        return mapClsId2MVClass;
    }

    /**
     * Builds a root class by delegating with a null parent.
     */
    private SimpleMVClass createMVClass(ClassInfo clsInfo, List listMVReferences, HashMap mapTypes) {
        return createMVClass(clsInfo, null, listMVReferences, mapTypes);
    }

    /**
     * Creates the SimpleMVClass, with or without a parent, and adds one field per FieldInfo and
     * one reference per ReferenceInfo, in declaration order.
     */
    private SimpleMVClass createMVClass(
        ClassInfo clsInfo,
        SimpleMVClass clsParent,
        List listMVReferences,
        HashMap mapTypes) {
        SimpleMVClass cls = null;

        if (clsParent != null) {
            cls = new SimpleMVClass(clsInfo, clsParent);
        } else {
            cls = new SimpleMVClass(clsInfo);
        }

        for (Iterator itFieldInfos = clsInfo.getFieldInfos().iterator(); itFieldInfos.hasNext();) {
            FieldInfo fldInfo = (FieldInfo) itFieldInfos.next();

            // The field's type comes from mapTypes under the field's type attribute; a type id
            // missing from the map yields null here, with no check in this method.
            SimpleMVField fldNew = new SimpleMVField(fldInfo, (SimpleMVType) mapTypes.get(fldInfo.getType()), cls);
            cls.addField(fldNew);
        }

        for (Iterator itReferenceInfos = clsInfo.getReferenceInfos().iterator(); itReferenceInfos.hasNext();) {
            ReferenceInfo refInfo = (ReferenceInfo) itReferenceInfos.next();

            // The new reference records only the ids from its ReferenceInfo; its target class is
            // set later by generateClassesMap.
            SimpleMVReference refNew = new SimpleMVReference(refInfo, cls);
            cls.addReference(refNew);
        }

        return cls;
    }

    /**
     * Builds one class's render rules with the same multi-pass scheme as classes. Example: for
     * class person, a rule short with id-parent default finds the key person_default and is built
     * at once, while a rule with id-parent short waits until person_short exists.
     */
    private void createRenderRules(SimpleMVClass cls, ClassInfo clsInfo, HashMap mapClsPlusRRId2MVRR, HashMap mapClsPlusRRId2MVRRInfo)
        throws MVConfiguratorException {
        String strIdPrepend = cls.getId() + "_";

        ArrayList stackLeft = new ArrayList(clsInfo.getRenderRulesInfos());
        ArrayList listTmp = new ArrayList();

        MVRenderRules renderRulesDefault = SimpleMVRenderRules.getDefaultRenderRulesForClass(cls);
        // The class's default render rules are stored under the key classId_default before any
        // declared rules are processed, so declared rules can name default as their parent.
        mapClsPlusRRId2MVRR.put(strIdPrepend + "default", renderRulesDefault);

        while (stackLeft.size() > 0) {
            listTmp = new ArrayList();
            for (Iterator itLefts = stackLeft.iterator(); itLefts.hasNext();) {
                RenderRulesInfo rrInfo = (RenderRulesInfo) itLefts.next();
                String strIdParent = rrInfo.getIdParent();
                // Unlike classes, an empty id-parent here counts as no parent, the same as null.
                if (strIdParent == null || strIdParent.equals("")) {
                    SimpleMVRenderRules rr = new SimpleMVRenderRules(rrInfo, cls);

                    cls.addRenderRules(rr);
                    mapClsPlusRRId2MVRR.put(strIdPrepend + rr.getId(), rr);
                    mapClsPlusRRId2MVRRInfo.put(strIdPrepend + rr.getId(), rrInfo);
                    // Fields and references are attached before calculate is called on the new
                    // rules.
                    populateMVRenderRules(rr, rrInfo);

                    if (log.isDebugEnabled()) {
                        log.debug("generateClassesMap:rrInfo = " + rrInfo);
                    }
                    if (log.isDebugEnabled()) {
                        log.debug("generateClassesMap:rr = " + rr);
                    }

                    rr.calculate();
                } else {
                    // Parent lookup uses the same class-id prefix, so a render-rules entry can
                    // only extend a rule set of its own class or that class's default.
                    if (mapClsPlusRRId2MVRR.containsKey(strIdPrepend + strIdParent)) {
                        SimpleMVRenderRules rrParent = (SimpleMVRenderRules) mapClsPlusRRId2MVRR.get(strIdPrepend + strIdParent);

                        SimpleMVRenderRules rr = new SimpleMVRenderRules(rrInfo, rrParent);

                        cls.addRenderRules(rr);

                        log.debug("createRenderRules:rr = " + rr + ", rrInfo = " + rrInfo);

                        mapClsPlusRRId2MVRR.put(strIdPrepend + rr.getId(), rr);
                        mapClsPlusRRId2MVRRInfo.put(strIdPrepend + rr.getId(), rrInfo);
                        populateMVRenderRules(rr, rrInfo);

                        if (log.isDebugEnabled()) {
                            log.debug("generateClassesMap:rrInfo = " + rrInfo);
                        }
                        if (log.isDebugEnabled()) {
                            log.debug("generateClassesMap:rr = " + rr);
                        }

                        rr.calculate();
                    } else {
                        listTmp.add(rrInfo);
                    }
                }
            }
            
            if (log.isDebugEnabled()) {
                log.debug("createRenderRules:stackLeft.size() = " + stackLeft.size());
            }

            // If a pass places no render rules, the remaining ones name a missing parent or form a
            // cycle, and the load fails.
            if (stackLeft.size() == listTmp.size() && listTmp.size() > 0) {
                if (log.isDebugEnabled()) {
                    log.debug("createRenderRules:clsInfo.getRenderRulesInfos().size() = " + clsInfo.getRenderRulesInfos().size() + ", stackLeft.size() = " + stackLeft.size());
                    log.debug("createRenderRules:clsInfo.getRenderRulesInfos() = " + clsInfo.getRenderRulesInfos());
                }
                throw new MVConfiguratorException("br.com.r4j.m2v.configurator.ClassesLoader.hierarchy_inconsistence");
            } else {
                stackLeft = listTmp;
            }
        }
    }

    /**
     * Fills a render-rules object with one render field per RenderFieldInfo and one render
     * reference per RenderReferenceInfo, each matched by id against the class of the rules.
     */
    private void populateMVRenderRules(SimpleMVRenderRules rrTmp, RenderRulesInfo rrInfoTmp) {
        SimpleMVClass cls = (SimpleMVClass) rrTmp.getMVClass();

        log.debug("populateMVRenderRules:rrTmp = " + rrTmp);
        log.debug("populateMVRenderRules:cls = " + cls);

        for (Iterator itRenderFields = rrInfoTmp.getRenderFieldInfos().iterator(); itRenderFields.hasNext();) {
            RenderFieldInfo renderFieldInfo = (RenderFieldInfo) itRenderFields.next();
            // The render field is bound to the class field with the same id; the result of
            // getField is passed on without a check.
            SimpleMVRenderField renderField =
                new SimpleMVRenderField(renderFieldInfo, cls.getField(renderFieldInfo.getId()));

            rrTmp.addRenderField(renderField);
        }

        for (Iterator itRenderReferences = rrInfoTmp.getRenderReferenceInfos().iterator(); itRenderReferences.hasNext();) {
            RenderReferenceInfo renderReferenceInfo = (RenderReferenceInfo) itRenderReferences.next();

            log.debug("populateMVRenderRules:renderReferenceInfo = " + renderReferenceInfo);

            // The reference is looked up by the render reference's id, and its type is read
            // without a null check on the reference.
            MVReference ref = cls.getReference(renderReferenceInfo.getId());

            String strType = ref.getType();
            MVRenderReference renderReference = null;

            // A reference of type multi or children gets a multi render reference; any other type,
            // including null, gets a single one.
            if (strType != null
                && (strType.equals("multi")
                || strType.equals("children"))) {

                renderReference = new SimpleMVRenderMultiReference(
                    renderReferenceInfo,
                    cls.getReference(renderReferenceInfo.getId()));
            } else {
                renderReference = new SimpleMVRenderSingleReference(
                    renderReferenceInfo,
                    cls.getReference(renderReferenceInfo.getId()));
            }

            rrTmp.addRenderReference(renderReference);
        }

    }
    
    /**
     * Rule para digerir atributos customizados de um campo. 
     * @see Rule
     */
    static class RenderFieldCustomAttributesRule extends Rule {
        /**
         * Kept so that begin can reach the object stack of the Digester it was registered with.
         */
        private Digester digester = null;

        public RenderFieldCustomAttributesRule(Digester digester) {
            this.digester = digester;
        }

        /**
         * Runs when a render-field element opens. The rule is registered after the object-create
         * rule for the same pattern, so by then the RenderFieldInfo is on top of the stack.
         */
        public void begin(String namespace, String name, Attributes attributes) throws Exception {
            RenderFieldInfo renderFieldInfo = (RenderFieldInfo)digester.peek();
            for (int i = 0; i < attributes.getLength(); i++) {
                // Attributes are stored under their qualified name, and every attribute is copied,
                // including id, which is also set as a property.
                String strName = attributes.getQName(i);
                String strValue = attributes.getValue(i);
                renderFieldInfo.addAttribute(strName, strValue);
            }
        }//end begin
    }//end inner class RenderFieldCustomAttributesRule
        
}
