package br.com.r4j.r4w.commons.util;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import javax.faces.context.FacesContext;
import javax.servlet.http.HttpServletRequest;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * Esta é uma classe utilizada para inserir código javascript dinâmico (sensível à requisições)
 * na página. O controle é feito na pool da requisição.
 * Este código pode ser injetado no interior da página
 */
public class PageJavascriptManager {
	
	/*
	 * Log da utilidade
	 */
	private Log log = LogFactory.getLog(PageJavascriptManager.class.getName());	
	
	/*
	 * Código a ser executado em todas as chamadas. Este script é executado na pool da página.
	 */
	private StringBuffer sbScriptOnBegin = new StringBuffer();
	
	/*
	 * Código a ser executado em todas as chamadas. Este script é executado ao final da página
	 * após a definição de todos os métodos.
	 */
	private StringBuffer sbScriptOnEnd = new StringBuffer();
	
	/*
	 * Código para os eventos.
	 */
	private HashMap mapEventString2EventId = new HashMap();
	private HashMap mapEventString2Scripts = new HashMap();
	
	/*
	 * Informações sobre persistência no cliente.
	 */
	private boolean bClientPersistence = false;
	private HashMap mapFormName2PersistenceId = new HashMap();
	private HashMap mapFormName2listVars = new HashMap();
	
	/*
	 * HashMap para armazenar os scripts que devem gerar as funções.
	 */
	private ArrayList listDynamicMethodIds = new ArrayList();
	private HashMap mapDynamicMethodId2MethodDecl = new HashMap();
	private HashMap mapDynamicMethodId2MethodContent = new HashMap();

	/**
	 * Recupera uma instância já criada ou cria uma nova se esta ainda não existe.
	 */
	public static PageJavascriptManager getInstance(FacesContext context){
		// One instance per request, kept in the request map under "PageJavascriptManager", so
		// every component rendering in the same request appends to the same buffers.
		PageJavascriptManager javascriptMan = (PageJavascriptManager)context.getExternalContext().getRequestMap().get("PageJavascriptManager"); 
		if (javascriptMan == null){
			javascriptMan = new PageJavascriptManager();
			context.getExternalContext().getRequestMap().put("PageJavascriptManager", javascriptMan);
		}
		return javascriptMan;
	}		
	
	/**
	 * Uses the same attribute key as the FacesContext variant, so servlet code and JSF code in one
	 * request share the instance.
	 */
	public static PageJavascriptManager getInstance(HttpServletRequest req){
		PageJavascriptManager javascriptMan = (PageJavascriptManager)req.getAttribute("PageJavascriptManager"); 
		if (javascriptMan == null){
			javascriptMan = new PageJavascriptManager();
			req.setAttribute("PageJavascriptManager", javascriptMan);
		}
		return javascriptMan;		
	}
	
	/**
	 * Construtor 
	 */
	public PageJavascriptManager(){
		super();
		// Both buffers start with an opening script tag; the getters append the closing tag, so
		// each getter is meant to be called once per instance.
		sbScriptOnBegin.append("<script>\n");
		sbScriptOnEnd.append("<script>\n");
	}
	
	/**
	 * Acrescenta um script à pool.
	 */
	public void addScriptOnBegin(String strScript){
		sbScriptOnBegin.append(strScript);
	}
	
	/**
	 * Acrescenta um script ao final da página.
	 */
	public void addScriptOnEnd(String strScript){
		sbScriptOnEnd.append(strScript);
	}
	
	/**
	 * Adiciona código a um método dinâmico.
	 */
	public void addContentOnMethod(String strMethodId,String strMethodDecl,String strMethodContent){
		// Verifica se o método já existe.
		if (!mapDynamicMethodId2MethodDecl.containsKey(strMethodId)){
			// The id list keeps first-insertion order, which decides the order functions are
			// emitted; the HashMaps alone would not.
			listDynamicMethodIds.add(strMethodId);
			// Only the first declaration for an id is kept; later calls with a different
			// declaration just add content to it.
			mapDynamicMethodId2MethodDecl.put(strMethodId,strMethodDecl);
			mapDynamicMethodId2MethodContent.put(strMethodId,new StringBuffer());
		}
		StringBuffer sb = ((StringBuffer)mapDynamicMethodId2MethodContent.get(strMethodId));
		sb.append(strMethodContent);
		// Each fragment ends with ";\n", so callers may pass statements without a terminating
		// semicolon.
		sb.append(";\n");
	}
	
	/**
	 * Adiciona um evento em tela, sem forms.
	 */
	public void addEventOnDocumentByName(String strElementName,String strEventName,String strScriptToAdd){
		
		String strEventString = new StringBuffer()
		.append("document.all['").append(strElementName).append("'].").append(strEventName).toString();
		
		String strEvtId = new StringBuffer().append("doc_").append(strElementName).append("_").append(strEventName).toString();
		
		// Unlike the form variants, this replaces any earlier script for the same element and
		// event instead of appending to it.
		mapEventString2EventId.put(strEventString,strEvtId);
		mapEventString2Scripts.put(strEventString,strScriptToAdd);
		
	}
	
	/**
	 * Adiciona um evento em um dos forms, por nome.
	 */
	public void addEventOnFormByFormName(String strFormName,String strEventName,String strScriptToAdd){

		String strEventString = new StringBuffer()
		.append("document.forms['").append(strFormName).append("'].").append(strEventName).toString();
		
		String strEvtId = new StringBuffer().append("form_").append(strFormName).append("_").append(strEventName).toString();
		
		if (mapEventString2Scripts.containsKey(strEventString)){
			// Repeated registrations concatenate: existing script, ";", then the new one, then ";".
			// With "a()" and then "b()", the handler body is "a();b();".
			strScriptToAdd = new StringBuffer()
			.append((String)mapEventString2Scripts.get(strEventString)).append(";").append(strScriptToAdd).append(";").toString(); 
		}

		mapEventString2EventId.put(strEventString,strEvtId);
		mapEventString2Scripts.put(strEventString,strScriptToAdd);
		
	}
	
	/**
	 * Adiciona um evento em um elemento de um dos forms, por nome.
	 */
	public void addEventOnFormByElementName(String strFormName,String strElementName,String strEventName,String strScriptToAdd){
		
		String strEventString = new StringBuffer()
		.append("document.forms['").append(strFormName).append("']")
		.append(".elements['").append(strElementName).append("'].").append(strEventName).toString();
		
		String strEvtId = new StringBuffer().append("form_").append(strFormName).append("_").append(strElementName).append("_").append(strEventName).toString();
		
		if (mapEventString2Scripts.containsKey(strEventString)){
			strScriptToAdd = new StringBuffer()
			.append((String)mapEventString2Scripts.get(strEventString)).append(strScriptToAdd).append(";").toString(); 
		}

		mapEventString2EventId.put(strEventString,strEvtId);
		mapEventString2Scripts.put(strEventString,strScriptToAdd);
		
	}
	
	/**
	 * Adiciona um evento em um elemento, pela sua expressão javascript.
	 */
	public void addEventOnElement(String strElementName,String strEventName,String strScriptToAdd){
		
		String strEventString = new StringBuffer().append(strElementName).append(".").append(strEventName).toString();
		
		// Dots become underscores so the id is a valid function name suffix: "window" with
		// "onload" gives "elem_window_onload", emitted as load_elem_window_onload.
		String strEvtId = new StringBuffer().append("elem_").append(strElementName.replace('.','_')).append("_").append(strEventName).toString();
		
		if (mapEventString2Scripts.containsKey(strEventString)){
			strScriptToAdd = new StringBuffer()
			.append((String)mapEventString2Scripts.get(strEventString)).append(strScriptToAdd).append(";").toString(); 
		}

		mapEventString2EventId.put(strEventString,strEvtId);
		mapEventString2Scripts.put(strEventString,strScriptToAdd);
		
	}
	
	
	/**
	 * Recupera o código javascript.
	 */
	public String getScriptOnBegin(){

		// Handlers for onunload and onload are registered here, so getScriptOnBegin must run
		// before getScriptOnEnd or those handlers are never emitted.
		if (bClientPersistence){
			this.addEventOnElement("window","onunload","top.session.doSaveState(window);\n");
			sbScriptOnBegin.append("function saveState(storage){\n");
			
			// Para cada formulário adiciona o código de tratamento.
			Iterator itFormNames = mapFormName2listVars.keySet().iterator();
			// HashMap iteration order is unspecified, so the order of form blocks in the generated
			// script may vary; no block depends on another.
			while (itFormNames.hasNext()){
				String strFormName = (String)itFormNames.next();
				List listVars = (List)mapFormName2listVars.get(strFormName);
				String strId = (String)mapFormName2PersistenceId.get(strFormName);
				sbScriptOnBegin.append(new StringBuffer()
						.append("var objData").append(strFormName).append(" = new Object();\n").toString());
				Iterator itVars = listVars.iterator();
				while (itVars.hasNext()){
					String strVar = (String)itVars.next();
					sbScriptOnBegin.append(new StringBuffer()
					.append("objData").append(strFormName).append(".").append(strVar).append(" = document.forms[\"").append(strFormName).append("\"].").append(strVar).append(".value;\n")
					.toString());						
				}
				// The storage key is the persistence id plus "_" plus the form name, and loadState
				// reads back the same key.
				sbScriptOnBegin.append(new StringBuffer()
						.append("storage[\"").append(strId).append("_").append(strFormName).append("\"] = objData").append(strFormName).append(";\n").toString());
			}
			sbScriptOnBegin.append("}\n");
			
			sbScriptOnBegin.append("function loadState(storage){\n");
			
			// Para cada formulário adiciona o código de tratamento.
			itFormNames = mapFormName2listVars.keySet().iterator();
			while (itFormNames.hasNext()){
				String strFormName = (String)itFormNames.next();
				List listVars = (List)mapFormName2listVars.get(strFormName);
				String strId = (String)mapFormName2PersistenceId.get(strFormName);
				sbScriptOnBegin.append(new StringBuffer()
						.append("var objData").append(strFormName).append(" = storage[\"").append(strId).append("_").append(strFormName).append("\"];\n").toString());
				sbScriptOnBegin.append(new StringBuffer()
						.append("if (objData").append(strFormName).append(" != null){\n").toString());
				Iterator itVars = listVars.iterator();
				while (itVars.hasNext()){
					String strVar = (String)itVars.next();
					sbScriptOnBegin.append(new StringBuffer()
					.append("document.forms[\"").append(strFormName).append("\"].").append(strVar).append(".value = objData").append(strFormName).append(".").append(strVar).append(";\n")
					.toString());						
				}
				sbScriptOnBegin.append("}\n");
			}
			sbScriptOnBegin.append("}\n");
			
			this.addEventOnElement("window","onload","top.session.doLoadState(window);\n");
		}		
		
		// Calling this twice would append the persistence functions and the closing tag again.
		sbScriptOnBegin.append("</script>\n");
		return sbScriptOnBegin.toString();
	}	
	
	/**
	 * Recupera o código a ser injetado após a definição do formulário.
	 */
	public String getScriptOnEnd(){
		
		// Percorre todos os registros gerando os scripts
		Iterator itDynMethods = listDynamicMethodIds.iterator();
		
		while (itDynMethods.hasNext()){
			String strId = (String)itDynMethods.next();
			String strDecl = (String)mapDynamicMethodId2MethodDecl.get(strId);
			StringBuffer sbContent = (StringBuffer)mapDynamicMethodId2MethodContent.get(strId);
			sbScriptOnEnd.append("function ");
			sbScriptOnEnd.append(strDecl);
			sbScriptOnEnd.append("{\n");
			sbScriptOnEnd.append(sbContent);
			sbScriptOnEnd.append("}\n");
		}
		
		// Monta as funções dos eventos.
		Iterator itEvents = mapEventString2Scripts.keySet().iterator();
		// Handler functions are all defined first and assigned in a second loop, so every load_
		// function exists before any assignment refers to it.
		while (itEvents.hasNext()){
			String strEvt = (String)itEvents.next();
			String strEvtId = (String)mapEventString2EventId.get(strEvt);
			String strEvtScript = (String)mapEventString2Scripts.get(strEvt);
			
			// acrescenta a função do evento.
			sbScriptOnEnd.append("function load_");
			sbScriptOnEnd.append(strEvtId);
			sbScriptOnEnd.append("(e){");
			sbScriptOnEnd.append(strEvtScript);
			sbScriptOnEnd.append("}\n");
		}
		
		// Seta os eventos.
		itEvents = mapEventString2Scripts.keySet().iterator();
		while (itEvents.hasNext()){
			String strEvt = (String)itEvents.next();
			
			String strEvtId = (String)mapEventString2EventId.get(strEvt);
			
			// The event string is a JavaScript property path, so this emits an assignment such as
			// "document.forms['f'].onsubmit=load_form_f_onsubmit;" and overwrites any handler
			// already on that property.
			sbScriptOnEnd.append(strEvt);
			sbScriptOnEnd.append("=load_");
			sbScriptOnEnd.append(strEvtId);
			sbScriptOnEnd.append(";\n");
		}
		
		sbScriptOnEnd.append("</script>");
		return sbScriptOnEnd.toString();
	}
	
	/**
	 * Informa como deve ser a persistência do cliente, entendendo-se
	 * por cliente um browser que suporta a sessão do usuário na session
	 * do browser.
	 */
	public void addClientFormPersistence(HttpServletRequest req,String strComplementaryId,String strFormName,List listVarsToPersist){
		// The id is built from context path, servlet path and the extra id. "/app" + "/x.jsp" +
		// "_" + "k" becomes "_app_x_jsp_k" after the replacements.
		String strId = new StringBuffer()
		.append(req.getContextPath()).append(req.getServletPath()).append("_").append(strComplementaryId)
		.toString();
		strId = strId.replace('/','_').replace('.','_');
		// A single registered form turns on persistence code for the whole page.
		this.bClientPersistence = true;
		mapFormName2listVars.put(strFormName,listVarsToPersist);
		mapFormName2PersistenceId.put(strFormName,strId);
	}	

}
