/*
 * Static helpers that put a renderer's content into a JEscDialog owned by the root's window, apply
 * the renderer's style, then pack, center and show the dialog. The non-modal variants return the
 * dialog at once. The modal variants register an OnCloseActionListener on the model, so a
 * concluded OK or a cancel hides the dialog, and they return okProcessConcluded after show
 * unblocks. A ConversionException while building content is logged, and the dialog is shown
 * anyway.
 */
package br.com.r4j.gui;

import br.com.r4j.gui.plugin.SiteComponent;
import br.com.r4j.gui.swing.JEscDialog;
import br.com.r4j.m2v.view.converter.ConversionException;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dialog;
import java.awt.Frame;

import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JScrollPane;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * Facilita a exibição de dialogos com um {@link ComponentRenderer} como corpo.
 */
public class DialogRendererHelper {
    private static Log log = LogFactory.getLog(DialogRendererHelper.class.getName());


    public static JDialog showNonModalDialog(ComponentRenderer compRndr, Component root) {
        JEscDialog diag = getDialog(root);
        compRndr.applyStyle(diag);
        try {
            JComponent comp = (JComponent) diag.getContentPane();
            comp.setLayout(new BorderLayout());
            // Here the content is wrapped in a scroll pane, whereas the modal variants set it
            // directly as the content pane.
            comp.add(new JScrollPane(compRndr.getContentPane()), BorderLayout.CENTER);
        } catch (ConversionException exx) {
            log.error("nunca deveria dar!", exx);
        }
        diag.setModal(false);
        diag.pack();
        GUIFactory.centerDialog(diag);
        diag.show();

        return diag;
    }

    public static JDialog showNonModalDialog(ComponentRenderer compRndr, SiteComponent root) {
        JEscDialog diag = getDialog(root);
        compRndr.applyStyle(diag);
        try {
            // The renderer is added to the site component, which then becomes the content pane and
            // also supplies the owner window.
            root.add(compRndr);
        } catch (ConversionException exx) {
            log.error("nunca deveria dar!", exx);
        }
        root.refresh();
        diag.setContentPane(root);
        diag.setModal(false);
        diag.pack();
        GUIFactory.centerDialog(diag);
        diag.show();

        return diag;
    }

    public static boolean showModalDialog(ComponentRenderer compRndr, Component root) {
        JEscDialog diag = getDialog(root);
        compRndr.applyStyle(diag);
        try {
            diag.setContentPane(compRndr.getContentPane());
        } catch (ConversionException exx) {
            log.error("nunca deveria dar!", exx);
        }
        diag.setModal(true);
        diag.pack();
        GUIFactory.centerDialog(diag);
        // A new listener is added on each call and never removed, so a model shown repeatedly
        // keeps one listener per dialog it was shown in.
        compRndr.getComponentModel().addOnCloseActionListener(new OnCloseActionListener(diag));
        // Because the dialog is modal, this blocks until a close listener or another path hides
        // it.
        diag.show();

        // True only when the latest OK run finished and no cancel came after it.
        return compRndr.getComponentModel().okProcessConcluded();
    }

    public static boolean showModalDialog(ComponentRenderer compRndr, SiteComponent root) {
        JEscDialog diag = getDialog(root);
        compRndr.applyStyle(diag);
        try {
            diag.setContentPane(compRndr.getContentPane());
        } catch (ConversionException exx) {
            log.error("nunca deveria dar!", exx);
        }
        diag.setModal(true);
        diag.pack();
        GUIFactory.centerDialog(diag);
        compRndr.getComponentModel().addOnCloseActionListener(new OnCloseActionListener(diag));
        diag.show();

        return compRndr.getComponentModel().okProcessConcluded();
    }

    /**
     * A Dialog or Frame root becomes the owner directly; otherwise the owning frame is looked up.
     * The dialog is created modal, so the non-modal helpers reset it with setModal(false).
     */
    public static JEscDialog getDialog(Component root) {
        JEscDialog diag = null;
        if (root instanceof Dialog) {
            diag = new JEscDialog((Dialog) root, true);
        } else if (root instanceof Frame) {
            diag = new JEscDialog((Frame) root, true);
        } else {
            diag = new JEscDialog(GUIFactory.getFrameForComponent(root), true);
        }
        return diag;
    }
}
