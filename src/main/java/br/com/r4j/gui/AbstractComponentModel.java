/*
 * Holds the state behind a form with OK and cancel buttons: a changed flag, enable flags, and
 * three listener lists for OK, cancel and close. The constructor creates the OK and cancel
 * Actions. When triggered, each Action passes one ActionEvent, whose source is the renderer, to
 * fireOKActionPerformed or fireCancelActionPerformed. OK listeners run in turn, and any of them
 * can call cancelOkProcess to stop the chain, which leaves the process unconcluded and skips the
 * close listeners. Cancel always reaches the close listeners. okProcessConcluded reports whether
 * the most recent OK run went through to the end.
 */
package br.com.r4j.gui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.event.EventListenerList;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public abstract class AbstractComponentModel implements ComponentModel {
	private static Log log = LogFactory.getLog(AbstractComponentModel.class.getName());
	/**
	 * Shared by all instances: each constructor call takes the next value, so the first model gets
	 * suffix 0 and the second gets suffix 1.
	 */
	private static int counter = 0;

	private String strName = null;
	private boolean bChanged = false;
	private boolean bOkProcessGoingOn = false;
	private boolean bOkProcessConcluded = false;
	private ComponentRenderer compRenderer = null;
	private EventListenerList listenerOKList = new EventListenerList();
	private EventListenerList listenerCancelList = new EventListenerList();
	private EventListenerList listenerOnCloseList = new EventListenerList();
	private Action actOK = null;
	private Action actCancel = null;
	private boolean bCancelable = true;
	private boolean bOkable = true;

	protected AbstractComponentModel() {
		log.debug("AbstractComponentModel:track");
		// Starts as changed, so the first hasChanged call after construction returns true.
		this.bChanged = true;
		this.bOkProcessConcluded = false;
		// The prefix is always AbstractComponentModel's own class name, never the subclass's, so
		// the counter alone tells instances apart.
		this.strName = new StringBuffer(AbstractComponentModel.class.getName()).append(counter++).toString();
		// Both actions keep a back-reference to this model and call its fire methods.
		this.actOK = new OKAction(this);
		this.actCancel = new CancelAction(this);
	}

	public abstract void initModel();

	protected String getName() {
		return this.strName;
	}

	public void setRenderer(ComponentRenderer rndr) {
		this.compRenderer = rndr;
	}

	protected ComponentRenderer getRenderer() {
		return this.compRenderer;
	}

	public void setChanged() {
		this.bChanged = true;
	}

	public void reset() {
		// do nothing, maybe overriden!
	}

	/**
	 * Reading clears the flag: after setChanged, two calls in a row return true and then false.
	 */
	public boolean hasChanged() {
		boolean b = this.bChanged;
		this.bChanged = false;
		return b;
	}

	/**
	 * Has an effect only while fireOKActionPerformed is looping, because the flag is checked after
	 * each OK listener returns.
	 */
	public void cancelOkProcess() {
		bOkProcessGoingOn = false;
	}

	public boolean okProcessConcluded() {
		return bOkProcessConcluded;
	}

	public void addOkActionListener(ActionListener actList) {
		this.listenerOKList.add(ActionListener.class, actList);
	}

	public void removeOkActionListener(ActionListener actList) {
		this.listenerOKList.remove(ActionListener.class, actList);
	}

	/**
	 * The flag is only stored here; the OK action in this class does not consult it.
	 */
	public boolean isOkEnabled() {
		return this.bOkable;
	}

	public void setOkEnabled(boolean bTrue) {
		this.bOkable = bTrue;
	}

	public void addCancelActionListener(ActionListener actList) {
		this.listenerCancelList.add(ActionListener.class, actList);
	}

	public void removeCancelActionListener(ActionListener actList) {
		this.listenerCancelList.remove(ActionListener.class, actList);
	}

	public boolean isCancelEnabled() {
		return this.bCancelable;
	}

	public void setCancelEnabled(boolean bTrue) {
		this.bCancelable = bTrue;
	}

	public void addOnCloseActionListener(ActionListener actList) {
		this.listenerOnCloseList.add(ActionListener.class, actList);
	}

	public void removeOnCloseActionListener(ActionListener actList) {
		this.listenerOnCloseList.remove(ActionListener.class, actList);
	}

	public Action getOKAction() {
		return actOK;
	}

	public Action getCancelAction() {
		return actCancel;
	}

	/**
	 * Sets going-on before the loop so that a listener calling cancelOkProcess can clear it.
	 */
	protected void fireOKActionPerformed(ActionEvent chngEvt) {
		this.bOkProcessConcluded = false;
		this.bOkProcessGoingOn = true;
		Object[] listeners = this.listenerOKList.getListenerList();
		// EventListenerList keeps a flat array of class and listener pairs, so walking from the
		// end by two visits listeners in reverse order of adding: with A added, then B, the array
		// is [AL, A, AL, B], and i is 2 (B), then 0 (A).
		for (int i = listeners.length - 2; i >= 0; i -= 2) {
			if (listeners[i] == ActionListener.class) {
				((ActionListener) listeners[i + 1]).actionPerformed(chngEvt);
				// An early return leaves bOkProcessConcluded false and skips the close listeners,
				// so a modal dialog stays open.
				if (!this.bOkProcessGoingOn) {
					return;
				}
			}
		}
		this.bOkProcessGoingOn = false;
		// Concluded is set before the close listeners run, so they, and showModalDialog once show
		// returns, read true.
		this.bOkProcessConcluded = true;
		this.fireOnCloseActionPerformed(chngEvt);
	}

	protected void fireCancelActionPerformed(ActionEvent chngEvt) {
		// Resetting here makes okProcessConcluded false after a cancel, even if an earlier OK had
		// concluded.
		this.bOkProcessConcluded = false;
		Object[] listeners = this.listenerCancelList.getListenerList();
		for (int i = listeners.length - 2; i >= 0; i -= 2) {
			if (listeners[i] == ActionListener.class) {
				((ActionListener) listeners[i + 1]).actionPerformed(chngEvt);
			}
		}
		this.fireOnCloseActionPerformed(chngEvt);
	}

    protected void fireOnCloseActionPerformed(ActionEvent chngEvt) {
        Object[] listeners = this.listenerOnCloseList.getListenerList();
        for (int i = listeners.length - 2; i >= 0; i -= 2) {
            if (listeners[i] == ActionListener.class) {
                ((ActionListener) listeners[i + 1]).actionPerformed(chngEvt);
            }
        }
    }

    /**
     * The incoming event is ignored. A single event is built on the first action and reused
     * afterwards, so its source is the renderer set at that moment, and a renderer set later is
     * not reflected.
     */
    static class OKAction extends AbstractAction {
		private ActionEvent chng = null;
		private final AbstractComponentModel owner;

		public OKAction(AbstractComponentModel owner) {
			super();
			this.owner = owner;
			this.chng = null;
			log.debug("OKAction:track");
		}

		public void actionPerformed(ActionEvent evt) {
			if (this.chng == null) {
				this.chng = new ActionEvent(owner.getRenderer(), -1, "ok");
			}
			this.owner.fireOKActionPerformed(chng);
		}
	}

	/**
	 * Follows the same lazy, reused-event pattern as OKAction, with the command "canceled", and
	 * always leads to the close listeners.
	 */
	static class CancelAction extends AbstractAction {
		private ActionEvent chng = null;
		private final AbstractComponentModel owner;

		public CancelAction(AbstractComponentModel owner) {
			super();
			this.owner = owner;
			this.chng = null;
		}

		public void actionPerformed(ActionEvent evt) {
			if (this.chng == null) {
				this.chng = new ActionEvent(owner.getRenderer(), -1, "canceled");
			}
			this.owner.fireCancelActionPerformed(chng);
		}
	}

}
