package br.com.r4j.gui;

import br.com.r4j.gui.swing.JEscDialog;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * {@link ActionListener} que fecha um dialogo qualquer quando chamado.
 * <p>
 * A classe deve ser utilizado em conjunto com um {@link ComponentRenderer}, pois do contrário não
 * ira ter nenhuma utilidade.
 */
class OnCloseActionListener implements ActionListener {
    /**
     * Hides one dialog when the model fires its close event after OK or cancel.
     */
    private JEscDialog diag = null;

    /**
     * Construtor padrão que recebe, e mantém, a referencia ao {@link Dialog} que deve ser fechado.
     * 
     * @param diag
     * <br>
     *            1. <i>not null</i>
     */
    public OnCloseActionListener(JEscDialog diag) {
        super();
        this.diag = diag;
    }

    /**
     * Fecha o {@link Dialog}.
     * 
     * @param e
     *            {@inheritDoc}
     */
    public void actionPerformed(ActionEvent e) {
        // Hiding makes a modal show() return in DialogRendererHelper; the dialog is not disposed.
        this.diag.setVisible(false);
    }

}
