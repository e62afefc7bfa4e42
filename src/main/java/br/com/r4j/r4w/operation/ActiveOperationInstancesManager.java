/*
 * Keeps the operation instances that are currently open and lets them be found by id, by handler
 * path or by handled object, with a list in insertion order and one active instance. Every add or
 * set method writes the id map and appends to the list, so countOpInstances counts each of those
 * calls. removeOpInstance clears the indexes together.
 */
package br.com.r4j.r4w.operation;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class ActiveOperationInstancesManager {
    private Log log = LogFactory.getLog(ActiveOperationInstancesManager.class.getName());

	private HashMap sessMapOpId2OperationInstanceInfo = null;
	private LinkedList listOrderedLoadedOps = null;
	private OperationInstanceInfo activeOpInst = null;

	/**
	 * Holds one instance per path; setting a path again replaces the entry, but the old instance
	 * stays in the id map and the list.
	 */
	private HashMap sessMapOpHndlrPath2CurrentOpInstance = null;

	/**
	 * These two maps share their keys and are written and cleared together, so the path stored for
	 * an object decides whether its instance is returned.
	 */
	private HashMap sessMapObjOperated2OpHndlrPath = null;
	private HashMap sessMapObjOperated2OperationInstanceInfo = null;

	public ActiveOperationInstancesManager() {
		sessMapOpId2OperationInstanceInfo = new HashMap();
		listOrderedLoadedOps = new LinkedList();

		sessMapOpHndlrPath2CurrentOpInstance = new HashMap();

		sessMapObjOperated2OpHndlrPath = new HashMap();
		sessMapObjOperated2OperationInstanceInfo = new HashMap();
	}

	public OperationInstanceInfo getOpInstance(String strOpId) {
		return (OperationInstanceInfo) sessMapOpId2OperationInstanceInfo.get(
            strOpId);
	}

	public OperationInstanceInfo getCurrentOpInstanceForPath(String strPath) {
		return (OperationInstanceInfo) sessMapOpHndlrPath2CurrentOpInstance.get(
            strPath);
	}

    public void setCurrentOpInstanceForPath(String strPath,
        OperationInstanceInfo obj) {
        sessMapOpHndlrPath2CurrentOpInstance.put(strPath, obj);
        sessMapOpId2OperationInstanceInfo.put(obj.getId(), obj);
        listOrderedLoadedOps.add(obj);
    }

	/**
	 * An object with no entry yields null, because equals on the null lookup result is false, and
	 * strPath itself must not be null. Example: an object registered under path a and looked up
	 * with path b yields null.
	 */
	public OperationInstanceInfo getCurrentOpInstanceForObject(String strPath,
        Object objHandled) {
        if (strPath.equals(sessMapObjOperated2OpHndlrPath.get(objHandled))) {
            return (OperationInstanceInfo) sessMapObjOperated2OperationInstanceInfo.get(
                objHandled);
        } else {
            return null;
        }
	}

    public void setCurrentOpInstanceForObject(String strPath,
        Object objHandled, OperationInstanceInfo obj) {
        sessMapObjOperated2OpHndlrPath.put(objHandled, strPath);
        sessMapObjOperated2OperationInstanceInfo.put(objHandled, obj);
        sessMapOpId2OperationInstanceInfo.put(obj.getId(), obj);
        listOrderedLoadedOps.add(obj);
    }

    public void addOpInstance(OperationInstanceInfo obj) {
		sessMapOpId2OperationInstanceInfo.put(obj.getId(), obj);
		listOrderedLoadedOps.add(obj);
	}

    public void removeOpInstance(OperationInstanceInfo obj) {
		// The other indexes are cleared only if the instance was in the list. The path map entry
		// is removed by value, so a single-instance operation opened again is listed again.
		if (listOrderedLoadedOps.remove(obj)) {
			sessMapOpHndlrPath2CurrentOpInstance.values().remove(obj);
			sessMapOpId2OperationInstanceInfo.remove(obj.getId());
			Object objHandled = obj.getObjOperated();
			if ((objHandled != null) &&
						sessMapObjOperated2OperationInstanceInfo.get(objHandled) == obj) {
				sessMapObjOperated2OpHndlrPath.remove(objHandled);
				sessMapObjOperated2OperationInstanceInfo.remove(objHandled);
			}
		}
		if ((activeOpInst != null) && activeOpInst.equals(obj)) {
			activeOpInst = null;
		}
	}

    public void setActive(OperationInstanceInfo obj) {
		activeOpInst = obj;
	}

	public OperationInstanceInfo getActive() {
		return activeOpInst;
	}

	/**
	 * Returns the live list, not a copy, so changes made through it alter the manager's own order
	 * and count.
	 */
	public List getOpInstancesInCreationOrder() {
		return (List) listOrderedLoadedOps;
	}

	public int countOpInstances() {
		return listOrderedLoadedOps.size();
	}
}
