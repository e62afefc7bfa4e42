/*
 * Wraps objects as JavaClassBean instances for the MVBeanAccessor interface, sharing one
 * JavaClassBindInfo and one DynaClass across every bean it creates. Both setters should therefore
 * run before any getMVBean call, because each new bean takes whatever values the two fields hold
 * at that moment. Only the two getMVBean overloads and getPossibleValues return results. Every
 * other accessor operation ends in an MVException carrying the "br.com.r4j.notimpl" key, either
 * directly or by delegating to a method that throws it.
 */
package br.com.r4j.m2v.model.javaclassbind;

import br.com.r4j.m2v.MVBean;
import br.com.r4j.m2v.MVBeanAccessor;
import br.com.r4j.m2v.MVClass;
import br.com.r4j.m2v.MVException;
import br.com.r4j.m2v.MVField;
import br.com.r4j.m2v.MVManager;
import br.com.r4j.m2v.MVReference;
import br.com.r4j.m2v.model.javaclassbind.configurator.JavaClassBindInfo;

import java.util.HashMap;
import java.util.HashSet;
import java.util.List;

import org.apache.commons.beanutils.DynaClass;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class BaseJavaClassBeanAccessor implements MVBeanAccessor
{

	/**
	 * Valor de inicialização do Log de aplicação
	 */
	public static Log log = LogFactory.getLog(BaseJavaClassBeanAccessor.class);

	/**
	 * Passed unchanged into each JavaClassBean, which hands it on to the beans it builds for
	 * references.
	 */
	private JavaClassBindInfo bindInfo = null;
	/**
	 * Gives every created bean its property set: JavaClassBean copies only the wrapped object's
	 * properties that this DynaClass declares.
	 */
	private DynaClass dynaClass = null;

	public BaseJavaClassBeanAccessor()
	{
	}

	public void setJavaClassBindInfo(JavaClassBindInfo bindInfo)
	{
		this.bindInfo = bindInfo;
	}

	public JavaClassBindInfo getJavaClassBindInfo()
	{
		return bindInfo;
	}

	public void setDynaClass(DynaClass dynaClass)
	{
		this.dynaClass = dynaClass;
	}

	public DynaClass getDynaClass()
	{
		return dynaClass;
	}

	/**
	 * The id is the object being wrapped, not a key to look up. The returned bean reads its
	 * property values from that object at construction.
	 */
	public MVBean getMVBean(Object id, MVClass cls) throws MVException
	{
		return new JavaClassBean(id, bindInfo, cls, dynaClass);
	}

	public List getAllMVBean(MVClass cls) throws MVException
	{
		throw new MVException(BaseJavaClassBeanAccessor.class, "br.com.r4j.notimpl", "getAllMVBean(MVClass)");
	}

	/**
	 * The field set is ignored: the returned bean always carries every property of the shared
	 * DynaClass.
	 */
	public MVBean getMVBean(Object id, HashSet setMVFields, MVClass cls) throws MVException
	{
		return getMVBean(id, cls);
	}

	/**
	 * Delegates to the single-argument form, so this call also throws the not-implemented
	 * MVException.
	 */
	public List getAllMVBean(HashSet setMVFields, MVClass cls) throws MVException
	{
		return getAllMVBean(cls);
	}

	public void updateMVBean(MVBean bean, MVClass cls) throws MVException
	{
		throw new MVException(BaseJavaClassBeanAccessor.class, "br.com.r4j.notimpl", "updateMVBean(MVBean,MVClass)");
	}

	/**
	 * Delegates to the two-argument form and so throws the same not-implemented MVException.
	 */
	public void updateMVBean(MVBean bean, HashSet setMVFields, MVClass cls) throws MVException
	{
		/*
		 * O setMVFields não é utilizado; todos os campos são alterados.
		 */
		updateMVBean(bean, cls);
	}

	public MVBean createMVBean(Object id, HashMap mapValues, MVClass cls) throws MVException
	{
		throw new MVException(BaseJavaClassBeanAccessor.class, "br.com.r4j.notimpl", "createMVBean(Object,HashMap,MVClass)");
	}

	public MVBean createMVBean(Object id, MVBean beanValues, MVClass cls) throws MVException
	{
		throw new MVException(BaseJavaClassBeanAccessor.class, "br.com.r4j.notimpl", "createMVBean(MVBean,MVClass)");
	}

	public MVBean createMVBean(MVBean beanValues, MVClass cls) throws MVException
	{
		throw new MVException(BaseJavaClassBeanAccessor.class, "br.com.r4j.notimpl", "createMVBean(MVBean,MVClass)");
	}

	public void deleteMVBean(MVBean bean, MVClass cls) throws MVException
	{
		throw new MVException(BaseJavaClassBeanAccessor.class, "br.com.r4j.notimpl", "deleteMVBean(MVBean,MVClass)");
	}

	public List searchMVBeanIds(Object oSearch, MVClass cls) throws MVException
	{
		throw new MVException(BaseJavaClassBeanAccessor.class, "br.com.r4j.notimpl", "searchMVBeanIds(Object,MVClass)");
	}

	public List searchMVBeanIds(Object oSearch, MVClass cls, int fromIndex, int toIndex) throws MVException
	{
		throw new MVException(BaseJavaClassBeanAccessor.class, "br.com.r4j.notimpl", "searchMVBeanIds(Object,MVClass,int,int)");
	}

	public int countMVBeanIds(Object oSearch, MVClass cls) throws MVException
	{
		throw new MVException(BaseJavaClassBeanAccessor.class, "br.com.r4j.notimpl", "countMVBeanIds(Object,MVClass)");
	}

	public List searchMVBeanIdsByValues(HashMap mapValues, MVClass cls) throws MVException
	{
		throw new MVException(BaseJavaClassBeanAccessor.class, "br.com.r4j.notimpl", "searchMVBeanIdsByValues(mapValues,MVClass)");
	}

	public List searchMVBeanIdsByValuesForReference(HashMap mapValues, MVClass cls, MVBean bean, MVReference ref) throws MVException
	{
		throw new MVException(BaseJavaClassBeanAccessor.class, "br.com.r4j.notimpl", "searchMVBeanIdsByValuesForReference(mapValues,MVClass,MVBean,MVReference)");
	}

	public List searchMVBeanIdsByValues(MVField fld, Object val, MVClass cls) throws MVException
	{
		throw new MVException(BaseJavaClassBeanAccessor.class, "br.com.r4j.notimpl", "searchMVBeanIdsValues(fld,val,MVClass)");
	}

	/**
	 * Asks the MVManager singleton for all beans of the referenced class; neither bean nor cls
	 * affects the result.
	 */
	public List getPossibleValues(MVBean bean, MVReference ref, MVClass cls) throws MVException
	{
		/**
		* Devolve todos os beans da classe referenciada.
		*/
		return MVManager.getInstance().getAllMVBean(ref.getReferencedClass());
	}
}
