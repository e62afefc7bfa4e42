/*
 * Presents an arbitrary Java object as an MVBean by mirroring its properties in a BasicDynaBean
 * whose property set comes from the given DynaClass. The wrapped object is also the bean's id:
 * setId stores it and copies its readable properties in. The value-taking constructors then
 * overwrite entries and push the merged values back into the object through copyValuesToWrapped.
 * References are kept as ids, either a bare id or a List of ids. The reference getters rebuild
 * JavaClassBean wrappers of the referenced class from those stored ids.
 */
package br.com.r4j.m2v.model.javaclassbind;

import br.com.r4j.commons.util.Collections;
import br.com.r4j.m2v.MVBean;
import br.com.r4j.m2v.MVClass;
import br.com.r4j.m2v.MVException;
import br.com.r4j.m2v.MVField;
import br.com.r4j.m2v.MVReference;
import br.com.r4j.m2v.model.javaclassbind.configurator.JavaClassBindInfo;
import br.com.r4j.m2v.util.MVClassDynaClass;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import org.apache.commons.beanutils.BasicDynaBean;
import org.apache.commons.beanutils.BeanUtils;
import org.apache.commons.beanutils.DynaClass;
import org.apache.commons.beanutils.DynaProperty;
import org.apache.commons.beanutils.PropertyUtils;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class JavaClassBean extends BasicDynaBean implements MVBean
{
    /**
     * Valor de inicialização do Log de aplicação
     */
    public static Log log = LogFactory.getLog(JavaClassBean.class);

    /**
     * The wrapped object itself; getId returns it and equals compares by it.
     */
    private Object bean = null;
    private JavaClassBindInfo bindInfo = null;
    private MVClass cls = null;

    /**
     * Only reads from id. Values are copied from the object by setId, and nothing is written back
     * to it.
     */
    public JavaClassBean(Object id, JavaClassBindInfo bindInfo, MVClass cls, DynaClass dynaCls)
    {
        super(dynaCls);
        this.bindInfo = bindInfo;
        this.cls = cls;
        setId(id);
    }

    public JavaClassBean(Object id, JavaClassBindInfo bindInfo, MVClass cls, DynaClass dynaCls, HashMap mapValues)
    {
        super(dynaCls);
        this.bindInfo = bindInfo;
        this.cls = cls;
        setId(id);
        
        // String keys name the property directly, and MVField or MVReference keys name it by
        // getId. A key of any other type fails the MVReference cast with ClassCastException.
        Iterator itKeys = mapValues.keySet().iterator();
        
        while (itKeys.hasNext())
        {
            Object oKey = itKeys.next();
            Object oVal = mapValues.get(oKey);
            
            if (oKey.getClass() == String.class)
            {
                this.set((String) oKey, oVal);
            }
            else
            {
                if (oKey instanceof MVField)
                {
                    this.set(((MVField)oKey).getId(), oVal);
                }
                else
                {
                    this.set(((MVReference)oKey).getId(), oVal);
                }
            }
        }
        // Runs once after all entries are set, so values from mapValues override the ones setId
        // copied before the object is written.
        copyValuesToWrapped();
    }
    
    public JavaClassBean(Object id, JavaClassBindInfo bindInfo, MVClass cls, DynaClass dynaCls, MVBean beanValues)
    {
        super(dynaCls);
        this.bindInfo = bindInfo;
        this.cls = cls;
        setId(id);
        
        try
        {
            // Fields are copied first, then references. An MVException from beanValues stops the
            // copying and is only logged, yet copyValuesToWrapped still writes whatever was set
            // before the failure.
            Iterator itKeys = cls.getFields().iterator();
            
            while (itKeys.hasNext())
            {
                MVField oKey = (MVField) itKeys.next();
                Object oVal = beanValues.getValue(oKey);
                this.set(oKey.getId(), oVal);
            }
            
            itKeys = cls.getReferences().iterator();
            
            while (itKeys.hasNext())
            {
                MVReference oKey = (MVReference) itKeys.next();
                Object oVal = beanValues.getReferences(oKey);
                this.set(oKey.getId(), oVal);
            }
        }
        catch (MVException e)
        {
            log.error("JavaClassBean:error", e);
        }
        copyValuesToWrapped();
    }

    /**
     * Writes the given values into the wrapped object through its setters (the *Info objects that
     * the metasqlbind accessors hand to ServerManager): a referenced bean as its id, a single or
     * parent reference as its first one. Null values and empty lists are skipped, so the object
     * keeps what it had; properties without a setter are left alone.
     */
    private void copyValuesToWrapped()
    {
        // Walks every property the DynaClass declares, not just those that were changed, so values
        // setId copied from the object are written back as well.
        DynaProperty[] arrayProps = getDynaClass().getDynaProperties();
        for (int i = 0; i < arrayProps.length; i++)
        {
            String strName = arrayProps[i].getName();
            Object oVal = get(strName);
            // Example: a "single" reference holding [b] with b.getId() = o becomes o. Under
            // another reference type the list [o] is written instead, and an empty list becomes
            // null.
            if (oVal instanceof List)
            {
                ArrayList listIds = new ArrayList();
                for (Iterator itVals = ((List)oVal).iterator(); itVals.hasNext();)
                {
                    Object oItem = itVals.next();
                    listIds.add(oItem instanceof MVBean ? ((MVBean)oItem).getId() : oItem);
                }
                // Fields have no reference here, so a List-valued field also gets the list form of
                // its ids.
                MVReference ref = cls.getReference(strName);
                boolean bSingle = ref != null && (ref.getType().equals("single") || ref.getType().equals("parent"));
                oVal = listIds.isEmpty() ? null : (bSingle ? listIds.get(0) : listIds);
            }
            else if (oVal instanceof MVBean)
            {
                oVal = ((MVBean)oVal).getId();
            }
            try
            {
                if (oVal != null && PropertyUtils.isWriteable(bean, strName))
                    PropertyUtils.setProperty(bean, strName, oVal);
            }
            catch (Exception e)
            {
                // A failing write is only logged at debug level, and the loop continues with the
                // next property.
                log.debug("copyValuesToWrapped:" + strName, e);
            }
        }
    }
    
    public void setId(Object id)
    {
        try
        {
            // The object must be assigned before copying, since BeanUtils.copyProperties(dest,
            // orig) reads its getters into this bean. A failed copy is logged, and the object
            // stays assigned.
            bean = id;
            log.debug("setId:bean = " + bean);
            BeanUtils.copyProperties(this, bean);
        }
        catch (Exception e)
        {
            log.error("setId:erro:copiando propriedades do interior para a casca", e);
        }
    }
    
    public void set(String name, Object value)
    {
        // Every constructor and value setter passes through here, so each write is debug-logged.
        log.debug("set:name = " + name + ", value = " + value);
        super.set(name, value);
    }

    public Object getId()
    {
        return this.bean;
    }

    public MVClass getMVClass()
    {
        return this.cls;
    }

    public Object getValue(String strFieldId)
    {
        return get(strFieldId);
    }

    public Object getValue(MVField fld)
    {
        return get(fld.getId());
    }

    public void setValue(String strFieldId, Object oValue)
    {
        set(strFieldId, oValue);
    }

    public void setValue(MVField fld, Object oValue)
    {
        set(fld.getId(), oValue);
    }

    public MVBean getReference(String strReferenceId)
    {
        return getReference(cls.getReference(strReferenceId));
    }

    public MVBean getReference(MVReference ref)
    {
        /**
         *  Recria um JavaClassBean da classe referenciada a partir do valor da referencia.
         * 
         * Quando o ID esta no formato List, assume-se que ele é o primeiro da lista.
         */
        Object oVal = get(ref.getId());
        
        // Example: a stored [o1, o2] yields a wrapper around o1, while null or an empty list
        // yields null.
        if (oVal == null)
        {
            return null;
        }
        else
        {
            if (oVal instanceof List)
            {
                List listVal = (List)oVal;
                
                if (listVal.size() > 0)
                {
                    // The new wrapper shares this bindInfo and gets the referenced class's
                    // DynaClass, so its properties are read from o1.
                    return new JavaClassBean(listVal.get(0), this.bindInfo, ref.getReferencedClass(), MVClassDynaClass.getInstance(ref.getReferencedClass()));
                }
                else
                {
                    return null;
                }
            }           
            else
            {
                return new JavaClassBean(oVal, this.bindInfo, ref.getReferencedClass(), MVClassDynaClass.getInstance(ref.getReferencedClass()));
            }
        }
    }

    public List getReferences(String strReferenceId)
    {
        return getReferences(cls.getReference(strReferenceId));
    }

    public List getReferences(MVReference ref)
    {
        /*
         * Cria um JavaClassBean da classe referenciada para cada ID da referencia.
         */
        ArrayList listRefs = null;
        Object oVal = get(ref.getId());
        
        
        // One wrapper per stored id, in list order.
        if (oVal instanceof List)
        {
            List listVals = (List)oVal;
            listRefs = new ArrayList(listVals.size()+1);
            
            Iterator itVals = listVals.iterator();
            
            while (itVals.hasNext())
            {
                listRefs.add(new JavaClassBean(itVals.next(), this.bindInfo, ref.getReferencedClass(), MVClassDynaClass.getInstance(ref.getReferencedClass())));
            }
        }
        else
        {
            // Any non-List value, null included, becomes a one-element list whose wrapper holds
            // that value as its id.
            listRefs = new ArrayList();
            log.debug("getReferences:oVal = " + oVal);
            // An unset reference prints null as its class.
            System.err.println("oVal.getClass() = " + (oVal == null ? null : oVal.getClass()));
            listRefs.add(new JavaClassBean(oVal, this.bindInfo, ref.getReferencedClass(), MVClassDynaClass.getInstance(ref.getReferencedClass())));
        }
        
        return listRefs;
    }

    public void setReference(String strReferenceId, MVBean oValue)
    {
        setReference(cls.getReference(strReferenceId), oValue);
    }

    /**
     * Stored forms differ by type: "single" and "parent" keep the id of the MVBean, other types keep
     * a one-element list of its id, so getReference sees an id in both cases.
     */
    public void setReference(MVReference ref, MVBean oValue)
    {
        /**
         * Referencias 'single' e 'parent' guardam o ID do MVBean;
         * as demais guardam uma lista com o ID do MVBean.
         */
        if (ref.getType().equals("single") || ref.getType().equals("parent"))
        {
            set(ref.getId(), oValue == null ? null : oValue.getId());
        }
        else
        {
            set(ref.getId(), Collections.createList(oValue.getId()));
        }
    }

    public void setReferences(String strReferenceId, List oValue) throws MVException
    {
        setReferences(cls.getReference(strReferenceId), oValue);
    }

    public void setReferences(MVReference ref, List oValue) throws MVException
    {
        /**
         * Vai colocar na referencia uma lista de IDs da classe MVBean.
         */
        if (ref.getType().equals("single") || ref.getType().equals("parent"))
        {
            // Single and parent references accept zero or one element. The value is still stored
            // as a List, which getReference reads as its first element.
            if (oValue.size() > 1)
            {
                throw new MVException(JavaClassBean.class, "br.com.r4j.m2v.add.reference.wrong_type.single", "setReferences(MVReference,List)");
            }
        }

        ArrayList listRefs = new ArrayList(oValue.size()+1);
        
        Iterator itVals = oValue.iterator();
        
        while (itVals.hasNext())
        {
            // Every element must be a JavaClassBean, or the cast throws ClassCastException.
            listRefs.add(((JavaClassBean)itVals.next()).getId());
        }
        
        set(ref.getId(), listRefs);
    }
    public void addReference(String strReferenceId, MVBean oValue) throws MVException
    {
        addReference(cls.getReference(strReferenceId), oValue);
    }

    public void addReference(MVReference ref, MVBean oValue) throws MVException
    {
        /*
         * Vai colocar na referencia o ID da classe MVBean, caso o tipo de referencia seja uma lista.
         */
        if (ref.getType().equals("single") || ref.getType().equals("parent")) {
            throw new MVException(JavaClassBean.class, "br.com.r4j.m2v.add.reference.wrong_type.single", "addReference(MVReference,MVBean)");
        }

        // The property must already hold a modifiable List, because the id is appended in place
        // and duplicates are not checked.
        List oVal = (List)get(ref.getId());
        oVal.add(oValue.getId());
    }

    public void addReferences(String strReferenceId, List oValue) throws MVException
    {
        addReferences(cls.getReference(strReferenceId), oValue);
    }

    public void addReferences(MVReference ref, List oValue) throws MVException
    {
        /*
         * Vai colocar na referencia uma lista de IDs da classe MVBean, caso o tipo de referencia seja uma lista.
         */
        if (ref.getType().equals("single") || ref.getType().equals("parent"))
        {
            throw new MVException(JavaClassBean.class, "br.com.r4j.m2v.add.reference.wrong_type.single", "addReferences(MVReference,List)");
        }

        // Appends to the stored List in place, in the order of oValue, and each element must be a
        // JavaClassBean.
        List oVal = (List)get(ref.getId());
        Iterator itVals = oValue.iterator();
        
        while (itVals.hasNext())
        {
            oVal.add(((JavaClassBean)itVals.next()).getId());
        }        
    }
    
    public boolean equals(Object o)
    {
        try
        {
            // Compares the wrapped objects with their own equals. A non-MVBean argument, a null
            // argument or a null id raises an exception that is caught, and the result is false.
            return (this.getId().equals(((MVBean)o).getId()));
        }
        catch (Exception e)
        {
            return false;
        }
    }
}
