/*
 * Holds the id and class name read from one fieldrenderer configuration element; toString prints
 * them as id:className, which is what the loader's debug log shows.
 */
package br.com.r4j.gui.renderer.configurator;

public class FieldRendererLoadInfo{

    private String id = null;
	private String className = null;

	public String getId(){
		return id;
	}

	public void setId(String string){
		id = string;
	}

	public String getClassName(){
		return className;
	}

	public void setClassName(String string){
		className = string;
	}

	/* (non-Javadoc)
	 * @see java.lang.Object#toString()
	 */
	public String toString(){
		return new StringBuffer().append(id).append(":").append(className).toString();
	}
	
}
