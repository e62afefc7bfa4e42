package br.com.r4j.m2v.view.strutsbind.configurator;

import br.com.r4j.m2v.MVClass;
import br.com.r4j.m2v.MVManager;
import br.com.r4j.m2v.MVRenderField;
import br.com.r4j.m2v.MVRenderReference;
import br.com.r4j.m2v.MVRenderRules;
import br.com.r4j.m2v.configurator.MVConfiguratorException;
import br.com.r4j.m2v.configurator.SourceChangeListener;
import br.com.r4j.m2v.configurator.ValidatorInfo;
import br.com.r4j.m2v.configurator.ViewSource;

import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.apache.commons.validator.Arg;
import org.apache.commons.validator.Field;
import org.apache.commons.validator.Form;
import org.apache.commons.validator.FormSet;
import org.apache.commons.validator.ValidatorResources;
import org.apache.commons.validator.Var;
import org.apache.struts.action.ActionServlet;
import org.apache.struts.action.PlugIn;
import org.apache.struts.config.ModuleConfig;
import org.apache.struts.validator.ValidatorPlugIn;

/**
 * This is a Loader, it exist do associate the MVClass.id and the form-bean 
 * of Struts. It is the Bridge to the Validations of the 
 * <code>Commons-validator</code> framework.
 * As a Struts plug-in, declared in struts-config after the ValidatorPlugIn, it adds the forms of
 * the MVManager's classes to the ValidatorPlugIn's resources at start-up.
 */
public class ValidatorInitializer implements ViewSource, PlugIn {

	protected static Log log = LogFactory.getLog(ValidatorInitializer.class);


	/**
	 * Does nothing; this source holds no state of its own and builds forms only when initialize is
	 * called.
	 */
	public void load() throws MVConfiguratorException {

	}



	public void init(ActionServlet servlet, ModuleConfig config) {
		initialize((ValidatorResources) servlet.getServletContext().getAttribute(ValidatorPlugIn.VALIDATOR_KEY + config.getPrefix()),
			MVManager.getInstance().getMVClasses());
	}

	public void destroy() {
	}

	/**
	 * Iniciaiza as informações referente ao Validator
	 * @param valResources
	 * @param mapMVClasses
	 */
	public void initialize(ValidatorResources valResources, HashMap mapMVClasses) {
		log.debug("initialize:begin");

		// Criar um loop para criar interpretar as classes
		// Criar para cada classe um form
		// Associar para cada form seu fields
		// Associar os ValidationInfos para cada MVField 
		FormSet frmSet = new FormSet();
        
		// One form set collects every form of every class and is registered with the resources
		// once, after the loops end.
		Iterator itMVClassIds = mapMVClasses.keySet().iterator();
		while (itMVClassIds.hasNext()) {
			String strClsId = (String) itMVClassIds.next();
			
			MVClass cls = (MVClass) mapMVClasses.get(strClsId);
			
			Iterator itRRs = cls.getRenderRules().iterator();
			while (itRRs.hasNext()) {
				MVRenderRules rr = (MVRenderRules) itRRs.next();

                // A fresh Form per render rule; the name is the class id, an underscore and the
                // rule id, e.g. "address" and "street_address" give "address_street_address".
                Form frm = new Form();
                
                // Pega o Id da classe e add um underscore e add id do renderule por ex:
                // class corporation.address tem dois renderulers um address.street_address
                // e outrro address.address , entao o struts vai ficar com duas formBean 
				frm.setName(cls.getId() + "_" + rr.getId());
				log.debug("initialize:rr.getId() = " + rr.getId());
				
				Iterator itMVFields = rr.getRenderFields().iterator();
				while (itMVFields.hasNext()) {
					MVRenderField mvFld = (MVRenderField) itMVFields.next();
					
					log.debug("initialize:mvFld.getId() = " + mvFld.getId());
					
					Field frmFld = new Field();
					frmFld.setProperty(mvFld.getId());
					Arg arg0 = new Arg(); // {0} of the messages: the field's label "<class id>.<field id>"
					arg0.setKey(cls.getId() + "." + mvFld.getId());
					frmFld.addArg0(arg0);
					
					addValidatorInfosToField(frmFld, mvFld.getValidatorInfos());
					frm.addField(frmFld);
				}

				// References become form fields exactly like render fields, keyed by the reference
				// id.
				Iterator itMVRefs = rr.getRenderReferences().iterator();
				while (itMVRefs.hasNext()) {
					MVRenderReference mvRef = (MVRenderReference) itMVRefs.next();
					
					log.debug("initialize:mvRef.getId() = " + mvRef.getId());

					Field frmFld = new Field();
					frmFld.setProperty(mvRef.getId());
					Arg arg0 = new Arg();
					arg0.setKey(cls.getId() + "." + mvRef.getId());
					frmFld.addArg0(arg0);
					
					addValidatorInfosToField(frmFld, mvRef.getValidatorInfos());
					frm.addField(frmFld);
				}
				
				frmSet.addForm(frm);
			}
		}
		
		// Nothing reaches the validator until here; an exception earlier in the loops leaves the
		// resources without any of these forms.
		valResources.put(frmSet);
		// The Validator plug-in has already processed its resources, so process them again to
		// resolve the forms just added.
		valResources.process();
	}
	
	/**
	 * Esta função add os MVFields ou na Referências Validators e seus vars no forms 
	 * do struts para o processamento sobre elas.
	 * @param frmFld
	 * @param listValInfos
	 */
	private void addValidatorInfosToField(Field frmFld, List listValInfos) {
		// initialize dep tag and var subtag        
		log.debug("addValidatorInfosToField:this.validators2string(listValInfos) = " + this.validators2string(listValInfos));
		
		// The depends string must be set before vars are added; an empty list gives "" so the
		// field has no validators.
		frmFld.setDepends(this.validators2string(listValInfos));

		// getDependencies is read only when debug is on, so the check costs nothing otherwise.
		if (log.isDebugEnabled()) {
			Collection listDependency = frmFld.getDependencies();
			log.debug("addValidatorInfosToField:listDependency.size() = " + listDependency.size());
			log.debug("addValidatorInfosToField:frmFld.getDepends() = " + frmFld.getDepends());
		}
		
		Iterator itValInfos = listValInfos.iterator();
	
		while (itValInfos.hasNext()) {
			ValidatorInfo valInfo = (ValidatorInfo) itValInfos.next();
			Iterator itProps = valInfo.getPropertyNames().iterator();
			while (itProps.hasNext()) {
				String strProp = (String) itProps.next();
				Object oPropValue = valInfo.getProperty(strProp);
				// Every property of every validator lands on the same field, so two validators
				// sharing a property name both add a var with that name; a null property value
				// throws here.
				frmFld.addVar(new Var(strProp, oPropValue.toString(), null));
			}
		}
	
	}
	
	/**
	 * Joins the ids of the validators, separated by commas.
	 * @param listValInfos
	 * @return the comma separated validator ids
	 */
	private String validators2string(List listValInfos) {

		// Ids are joined in list order with no trailing comma, e.g. "required", "mask" gives
		// "required,mask"; an empty list returns "".
		String strRetVal = "";
		Iterator itValInfos = listValInfos.iterator();
		while (itValInfos.hasNext()) {
			ValidatorInfo valInfo = (ValidatorInfo) itValInfos.next();
			strRetVal += valInfo.getId();
			if (itValInfos.hasNext()) {
				strRetVal += ",";
			}
		}
		return strRetVal;
	}



	/**
	 * Listeners are ignored; this source never reports changes.
	 */
	public void addSourceChangeListener(SourceChangeListener list)throws MVConfiguratorException {

	}


}
