package br.com.r4j.gui;

import br.com.r4j.m2v.view.converter.ConversionException;

import java.awt.event.KeyEvent;
import java.util.List;

import javax.swing.JComponent;
import javax.swing.KeyStroke;

public interface Renderer extends StyleManageable {
	/**
	 * Enter with no modifiers is the default key for OK.
	 */
	public static KeyStroke strokeDefaultOk = KeyStroke.getKeyStroke(KeyEvent.VK_ENTER, 0);

    /**
     * May build the pane on the first call and fail with ConversionException.
     */
    public JComponent getContentPane() throws ConversionException;

    public void refresh();

    /**
     * Devolve uma lista com todos os componentes que apresentam a propriedade <i>focusable</i>
     * definida com <i>true</i>. Essa lista se utiliza da ordem dos componentes definida pelo
     * layout utilizado para definir a <i>tab ordering</i>(ordem pressionando o tab).
     *
     * @return uma lista de {@link JComponent}s
     */
    public List getFocusableComponents();
}
