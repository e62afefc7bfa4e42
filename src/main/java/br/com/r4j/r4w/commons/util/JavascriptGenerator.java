/*
 * Builds JavaScript statements as strings for a page to emit: closing windows, submitting a named
 * form, opening a blank popup with a feature list, navigating to a link with appended parameters,
 * and assigning a document event handler. Each method pastes its arguments into the script text as
 * given. The shorter overloads pass null for the optional parts, and the full versions skip any
 * part that is null.
 */
package br.com.r4j.r4w.commons.util;

import java.util.HashMap;
import java.util.Iterator;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class JavascriptGenerator {

	private static Log log = LogFactory.getLog(JavascriptGenerator.class
			.getName());

	public static String closeWindow() {
		StringBuffer sb = new StringBuffer();

		sb.append("window.close();");

		return sb.toString();
	}

	/**
	 * The name is written as a script expression, so "popup" gives popup.close();.
	 */
	public static String closeWindow(String strWindowName) {
		StringBuffer sb = new StringBuffer();

		sb.append(strWindowName);
		sb.append(".close();");

		return sb.toString();
	}

	public static String submitForm(String strFormName) {
		return submitForm(strFormName, null, null);
	}

	public static String submitForm(String strFormName, String strAction) {
		return submitForm(strFormName, strAction, null);
	}

	/**
	 * The action and target assignments come before the submit call so that the submit uses them.
	 * With "f", "a.do" and "_blank" the result is
	 * document["f"].action="a.do";document["f"].target="_blank";document["f"].submit();.
	 */
	public static String submitForm(String strFormName, String strAction,
			String strTarget) {
		StringBuffer sb = new StringBuffer();

		if (strAction != null) {
			sb.append("document[\"");
			sb.append(strFormName);
			sb.append("\"].action=\"");
			sb.append(strAction);
			sb.append("\";");
		}

		if (strTarget != null) {
			sb.append("document[\"");
			sb.append(strFormName);
			sb.append("\"].target=\"");
			sb.append(strTarget);
			sb.append("\";");
		}

		sb.append("document[\"");
		sb.append(strFormName);
		sb.append("\"].submit();");

		return sb.toString();
	}

	/**
	 * The URL argument is empty, so the window opens blank and can be reached by strWindowName.
	 * With "pop", true, false, true, 400, 300 and "w" the result is w=window.open("",
	 * "pop","scrollbars=yes,resizable=no,status=yes,width=400,height=300");.
	 */
	public static String openWindow(String strWindowName, boolean isScrollable,
			boolean isResizable, boolean showStatusBar, int width, int height,
			String strVarName) {
		StringBuffer sb = new StringBuffer();

		if (strVarName != null) {
			sb.append(strVarName);
			sb.append("=");
		}
		sb.append("window.open(\"\", \"");
		sb.append(strWindowName);
		sb.append("\",\"");
		if (isScrollable) {
			sb.append("scrollbars=yes,");
		} else {
			sb.append("scrollbars=no,");
		}
		if (isResizable) {
			sb.append("resizable=yes,");
		} else {
			sb.append("resizable=no,");
		}
		if (showStatusBar) {
			sb.append("status=yes,");
		} else {
			sb.append("status=no,");
		}
		sb.append("width=");
		sb.append(width);
		sb.append(",height=");
		sb.append(height);
		sb.append("\");");

		return sb.toString();
	}

	public static String openWindow(String strWindowName, boolean isScrollable,
			boolean isResizable, boolean showStatusBar, int width, int height) {
		// Passing null means no variable assignment is emitted, so the script keeps no handle to
		// the window.
		return openWindow(strWindowName, isScrollable, isResizable,
				showStatusBar, width, height, null);
	}

	public static String openWindow(String strWindowName, boolean isScrollable,
			boolean isResizable, boolean showStatusBar, String strVarName) {
		// Like the sized version, except that the feature list ends at status, with no trailing
		// comma and no width or height.
		StringBuffer sb = new StringBuffer();

		if (strVarName != null) {
			sb.append(strVarName);
			sb.append("=");
		}
		sb.append("window.open(\"\", \"");
		sb.append(strWindowName);
		sb.append("\",\"");
		if (isScrollable) {
			sb.append("scrollbars=yes,");
		} else {
			sb.append("scrollbars=no,");
		}
		if (isResizable) {
			sb.append("resizable=yes,");
		} else {
			sb.append("resizable=no,");
		}
		if (showStatusBar) {
			sb.append("status=yes");
		} else {
			sb.append("status=no");
		}
		sb.append("\");");

		return sb.toString();
	}

	public static String openWindow(String strWindowName, boolean isScrollable,
			boolean isResizable, boolean showStatusBar) {
		return openWindow(strWindowName, isScrollable, isResizable,
				showStatusBar, null);
	}

	/**
	 * Abre um dado link path.jsp?parama=valora&paramb=valorb
	 * 
	 * @param strLink
	 *            Endereço do link
	 * @param strWindowName
	 *            Nome da janela em que o link será executado
	 * @param mapParameters
	 *            Mapa com os nomes e valores dos parâmetros do link
	 * @return Código para todo o bloco de código que abre o link
	 */
	public static String openLink(String strLink, String strWindowName,
			HashMap mapParameters) {
		StringBuffer sb = new StringBuffer();

		// monta o link e os parâmetros
		strLink = getLink(strLink, mapParameters);

		// cria o bloco de código para abrir o link
		if (strWindowName != null) {
			// With a window name the frame is reached from top, so "main" gives
			// top.main.navigate("a.jsp?x=1");. Without a name the current window navigates.
			sb.append("top.");
			sb.append(strWindowName);
			sb.append(".navigate(\"");
			sb.append(strLink);
			sb.append("\");");
		} else {
			sb.append("window.navigate(\"");
			sb.append(strLink);
			sb.append("\");");
		}

		return sb.toString();
	}

	/**
	 * Retorna o link montado a partir dos dados informados
	 */
	public static String getLink(String strLink, HashMap mapParameters) {
		// monta o link e os parâmetros
		if ((mapParameters != null) && (mapParameters.size() > 0)) {
			// When the link already has a "?", the parameters are appended after a "&",
			// so "a.jsp?x=1" plus {y=2} becomes "a.jsp?x=1&y=2".
			if (strLink.indexOf("?") == -1) {
				strLink += "?";
			} else if (!strLink.endsWith("?") && !strLink.endsWith("&")) {
				strLink += "&";
			}
			// Pairs follow the HashMap's iteration order, not insertion order. Each key and value
			// is written as its string form with no URL encoding, and "&" goes only between pairs.
			Iterator itKeys = mapParameters.keySet().iterator();
			while (itKeys.hasNext()) {
				Object oKey = itKeys.next();
				strLink += oKey + "=" + mapParameters.get(oKey);
				if (itKeys.hasNext()) {
					strLink += "&";
				}
			}
		}

		return strLink;
	}

	public static String setEventHandler(String strEvent,
			String strContentToExecute) {
		StringBuffer sb = new StringBuffer();

		// For "onload" and "init" the result is document.onload=init;. The content is inserted
		// exactly as given.
		sb.append("document.");
		sb.append(strEvent);
		sb.append("=");
		sb.append(strContentToExecute);
		sb.append(";");

		return sb.toString();
	}
}
