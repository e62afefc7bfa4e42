/*
 * Keeps toolbar invocation entries in the order they are added. Removal drops the first entry
 * equal to the argument, which for OperationInvocationInfo means the same object, since that class
 * does not override equals.
 */
package br.com.r4j.r4w.operation;

import java.util.LinkedList;
import java.util.List;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class ToolbarManager {
    private Log log = LogFactory.getLog(ToolbarManager.class.getName());

	private LinkedList listOpInvocationInfos = null;
	private OperationInvocationInfo activeOpInst = null;

	public ToolbarManager() {
		listOpInvocationInfos = new LinkedList();
	}

    public void addOpInvocation(OperationInvocationInfo obj) {
		listOpInvocationInfos.add(obj);
	}

    public void removeOpInvocation(OperationInvocationInfo obj) {
		listOpInvocationInfos.remove(obj);
	}

	public List getOpInvocations() {
		return (List) listOpInvocationInfos;
	}

	public int countOpInvocations() {
		return listOpInvocationInfos.size();
	}
}
