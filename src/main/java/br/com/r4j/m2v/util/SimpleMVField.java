package br.com.r4j.m2v.util;

import br.com.r4j.m2v.MVClass;
import br.com.r4j.m2v.MVField;
import br.com.r4j.m2v.MVType;
import br.com.r4j.m2v.configurator.ConverterInfo;
import br.com.r4j.m2v.configurator.FieldInfo;
import br.com.r4j.m2v.configurator.ValidatorInfo;
import br.com.r4j.m2v.view.converter.ConversionException;
import br.com.r4j.m2v.view.tostringconverter.ConverterUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * implementacao concreta simples de um cmpo metavisual 
 */
public class SimpleMVField implements MVField
{
	/**
	 * logger
	 */
	public static Log log = LogFactory.getLog(SimpleMVField.class);

	/**
	 * id do campo 
	 */
	private String strId = null;
	
	/**
	 * referencia a classe metavisual onde o campo deste objeto eh metadado
	 */
	private MVClass mvCls = null;
	
	/**
	 * referencia ao tipo metavisual referente ao metadado sua tipagem
	 */
	private MVType type = null;
	
	/**
	 * indica se o campo eh de leitura apenas ou nao
	 */
	private boolean bReadOnly = false;
	
	/**
	 * indica se o campo eh opcional para o bean metadado
	 */
	private boolean bOptional = false;
	
	/**
	 * lista de validadores do campo
	 */
	private ArrayList listValidators = new ArrayList();
	
	/**
	 * conversor do campo
	 */
	private ConverterInfo converter = null;
	
	/**
	 * value default
	 */
	private Object strDefaultValue = null;
	
	/**
	 * value default convertido
	 */
	private Object oDefaultValue = null;
	
	//=================================================================================
	/**
	 * contrutor a partir do MetaData do MVField
	 * @param fieldInfo MetaData do MVField
	 * @param type tipo deste campo (do metadado)
	 * @param cls classe metavisual onde este campo eh metadado
	 */
	public SimpleMVField(FieldInfo fieldInfo, MVType type, MVClass cls)
	{
		// The default is kept raw and converted only later by getDefaultValue().
		strDefaultValue = fieldInfo.getDefaultValue();
		mvCls = cls;
		strId = fieldInfo.getId();      
		this.type = type;
		bReadOnly = fieldInfo.isReadOnly();
		bOptional = fieldInfo.isOptional();
   
		// Type validators come first, then field validators.
		listValidators.addAll(type.getValidatorInfos());
		listValidators.addAll(fieldInfo.getValidatorInfos());

		converter = fieldInfo.getConverterInfo();
	    
		// A converter set on the field wins over the type's converter.
		if (converter == null)
		{
			converter = type.getConverterInfo();
		}
		
		log.debug("strId: " + strDefaultValue + "");
	}
	//=================================================================================
	/**
	 * contrutor de clone de campo (normalmente a nivel de heranca)
	 * @param field MVField a ser clonado
	 * @param cls classe metavisual onde este campo eh metadado
	 */
	public SimpleMVField(SimpleMVField field, MVClass cls)
	{
		// Copies the raw default key, not the converted value, so the clone converts it again
		// against its own settings.
		strDefaultValue = field.getDefaultValueKey();
		mvCls = cls;
		strId = field.getId();      
		this.type = field.getType();
		bReadOnly = field.isReadOnly();
		bOptional = field.isOptional();
   
		// The source field's validators are copied; they already include the type's validators.
		listValidators.addAll(field.getValidatorInfos());

		converter = field.getConverterInfo();
	    
		if (converter == null)
		{
			converter = type.getConverterInfo();
		}
		
		log.debug("strId: " + strDefaultValue + "");
	}
	//=================================================================================
	/**
	 * retorna a classe metavisual deste field
	 */
	public MVClass getMVClass()
	{
		return mvCls;           
	}
	//=================================================================================
	public void setMVClass(MVClass cls)
	{
		mvCls = cls;           
	}
	//=================================================================================
	/**
	 * define o tipo deste campo
	 */
	public void setType(MVType type)
	{
		this.type = type;
	}
	//=================================================================================
	/**
	 * retorna o tipo deste campo
	 */
	public MVType getType()
	{
		return type;
	}
	//=================================================================================
	/**
	 * define se o campo eh de leitura apenas ou nao
	 */
	public void setReadOnly(boolean bReadOnly)
	{
		this.bReadOnly = bReadOnly;
	}
	//=================================================================================
	/**
	 * retorna se o campo eh de leitura apenas ou nao
	 */
	public boolean isReadOnly()
	{
		return bReadOnly;
	}
	//=================================================================================
	/**
	 * define se o campo eh opcional ou nao para o bean metadado 
	 */
	public void setOptional(boolean bOptional)
	{
		this.bOptional = bOptional;
	}
	//=================================================================================
	/**
	 * retorna a chave do valor default
	 */
	public String getDefaultValueKey()
	{
		// Cast to String; a non-String raw default throws ClassCastException here.
		return (String) strDefaultValue;
	}
	//=================================================================================
	/**
	 * retorna o valor default
	 */
	public Object getDefaultValue()
	{
		// Conversion is done once and the result cached. A null result, or a failed conversion
		// that is only logged, leaves it null, so the next call tries again.
		if (oDefaultValue == null)
		{
			try
			{
				oDefaultValue = ConverterUtil.getInstance().convertV2M(strDefaultValue, this, converter, Locale.getDefault());
			}
			catch (ConversionException e)
			{
				log.error("erro", e);
			}
		}
		return oDefaultValue;
	}

	public boolean hasDefaultValue()
	{
		return strDefaultValue != null;
	}
    //=================================================================================  
	/**
	 * retorna se o campo eh opcional ou nao para o bean metadado 
	 */
	public boolean isOptional()
	{
		return bOptional;
	}
	//=================================================================================  
	/**
	 * define o id deste campo
	 */
	public void setId(String strId)
	{
		this.strId = strId;
	}
	//=================================================================================  
	/**
	 * retorna o id deste campo
	 */
	public String getId()
	{
		return strId;
	}
	//=================================================================================  
	/**
	 * define uma converterInfo a ser utilizado para criar uma referencia ao conversor
	 */
	public void addConverterInfo(ConverterInfo converter)
	{
		this.converter = converter;
	}
	//=================================================================================  
	/**
	 * retorna o converterInfo desta "referencia" ao conversor        
	 */
	public ConverterInfo getConverterInfo()
	{
		return converter; 
	}
	//=================================================================================  
	/**
	 * adiciona um validatorInfo a ser utilizado para criar a instancia do validador 
	 */
	public void addValidatorInfo(ValidatorInfo o)
	{
		listValidators.add(o);
	}
	//=================================================================================  
	/**
	 * adiciona uma lista de validatorInfos a serem utilizados para criar a instancia dos validadores     
	 */
	public void addValidatorInfos(List o)
	{
		listValidators.addAll(o);
	}
	//=================================================================================  
	/**
	 * returna os validatorInfos 
	 */
	public ArrayList getValidatorInfos()
	{
		return listValidators;
	}
	//=================================================================================  
	/**
	 * compara este campo metavisual com outro analisando o ID e a classe onde ele eh metadado
	 * @param o campo metavisual para comparacao
	 * @return se campo passado eh equivalente a este
	 */
	public boolean equals(Object o)
	{
		try
		{
			MVField fldEq = (MVField) o;
			// Two fields are equal only when both the id and the owning class match; a null or
			// non-MVField argument gives false.
			return fldEq.getId().equals(strId) && fldEq.getMVClass().equals(mvCls);
		}
		catch (Exception e)
		{
			return false;
		}
	}
	//=================================================================================  
	/**
	 * @see java.lang.Object
	 */
	public int hashCode()
	{
		// Uses only the id, which fits equals because equal fields share an id. It throws
		// NullPointerException when the id is null.
		return strId.hashCode();
	}
	//=================================================================================  
	/**
	 * @see java.lang.Object
	 */
	public String toString()
	{
		return "fld id:" + strId;
	}

}
