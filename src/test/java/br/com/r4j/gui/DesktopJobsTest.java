package br.com.r4j.gui;

import static br.com.r4j.gui.SwingDriver.*;
import static org.junit.Assert.*;

import br.com.r4j.commons.sql.R4jSchema;
import br.com.r4j.login.LoginManager;
import br.com.r4j.login.gui.DesktopMain;

import java.awt.Component;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPasswordField;
import javax.swing.JPopupMenu;
import javax.swing.JTextField;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/**
 * Desktop jobs D1-D5 and D12 (../shared/JOBS.md) through DesktopMain, on the seed of
 * sql/r4j-schema.sql: admin (empty password, every right) and user / user (no LoginManagerPlugin).
 */
public class DesktopJobsTest
{
	static final String LOGIN_TITLE = "Entrada no sistema";
	static final List<String> USER_MENUS = Arrays.asList("Opções do usuário");
	static final List<String> ADMIN_MENUS = Arrays.asList("Opções do usuário", "Administração");

	@Before
	public void reloadSchema() throws Exception
	{
		R4jSchema.reload();
		LoginManager.getInstance().loginObjectsChanged();
	}

	@After
	public void closeWindows()
	{
		disposeAll();
	}

	static void start(final String... args)
	{
		Thread t = new Thread(new Runnable() {
			public void run()
			{
				DesktopMain.main(args);
			}
		});
		t.setDaemon(true);
		t.start();
	}

	static void login(String strLogin, String strPassword)
	{
		find(JLabel.class, LOGIN_TITLE);
		type(strLogin, strPassword);
		click(find(JButton.class, "OK"));
	}

	/** Waits for the main frame's menus and gives their names. */
	static List<String> menus(final List<String> expected)
	{
		waitFor(new Callable<Boolean>() {
			public Boolean call()
			{
				return expected.equals(menuNames());
			}
		}, "menus " + expected);
		return menuNames();
	}

	static List<String> menuNames()
	{
		List<String> list = new ArrayList<String>();
		for (JMenuBar bar : all(JMenuBar.class))
			for (Component c : bar.getComponents())
				list.add(((JMenu) c).getText());
		return list;
	}

	static List<String> popupItems()
	{
		List<String> list = new ArrayList<String>();
		for (JPopupMenu popup : all(JPopupMenu.class))
			for (Component c : popup.getComponents())
				if (popup.isShowing() && c instanceof JMenuItem)
					list.add(((JMenuItem) c).getText());
		return list;
	}

	/** Clicks the OK button of the message dialog that shows that text. */
	static void closeMessage(String strText)
	{
		find(JLabel.class, strText);
		for (JOptionPane pane : all(JOptionPane.class))
			for (Component c : pane.getComponents())
				if (c instanceof java.awt.Container)
					for (JButton btn : buttons((java.awt.Container) c))
						click(btn);
	}

	static List<JButton> buttons(java.awt.Container cont)
	{
		List<JButton> list = new ArrayList<JButton>();
		for (Component c : cont.getComponents())
			if (c instanceof JButton)
				list.add((JButton) c);
			else if (c instanceof java.awt.Container)
				list.addAll(buttons((java.awt.Container) c));
		return list;
	}

	@Test
	public void d1StartOpensTheLoginForm() throws Exception
	{
		start();
		find(JLabel.class, LOGIN_TITLE);
		find(JLabel.class, "Login");
		find(JLabel.class, "Senha");
		assertEquals(1, all(JPasswordField.class).size());
		assertEquals(2, all(JTextField.class).size());
		assertEquals(new ArrayList<String>(), menuNames());
		shot("d1");
	}

	@Test
	public void d2WrongPasswordEmptyLoginAndRightPassword() throws Exception
	{
		start();
		login("user", "wrong");
		find(JLabel.class, "Login ou senha inválidos. Tente de novo.");
		shot("d2-wrong");
		type("", "");
		click(find(JButton.class, "OK"));
		find(JLabel.class, "Campo obrigatório.");
		shot("d2-empty");
		type("user", "user");
		click(find(JButton.class, "OK"));
		menus(USER_MENUS);
		shot("d2-user");
	}

	@Test
	public void d3FirstLoginAsksForANewPassword() throws Exception
	{
		start();
		login("admin", "");
		find(JLabel.class, "Primeiro acesso: cadastre uma nova senha");
		type("s3cret", "other");
		click(find(JButton.class, "OK"));
		find(JLabel.class, "As senhas não conferem.");
		type("s3cret", "s3cret");
		shot("d3-new-password");
		click(find(JButton.class, "OK"));
		menus(ADMIN_MENUS);
		shot("d3-admin");
		disposeAll();

		start();
		login("admin", "");
		find(JLabel.class, "Login ou senha inválidos. Tente de novo.");
		type("admin", "s3cret");
		click(find(JButton.class, "OK"));
		menus(ADMIN_MENUS);
	}

	@Test
	public void d4ChangePasswordRefusesAWrongOldOne() throws Exception
	{
		start();
		login("user", "user");
		menus(USER_MENUS);
		click(find(JMenuItem.class, "Trocar senha"));
		find(JLabel.class, "Troca de senha");
		type("wrong", "n3w", "n3w");
		click(find(JButton.class, "OK"));
		closeMessage("Senha atual incorreta.");
		find(JLabel.class, "Troca de senha");
		type("user", "n3w", "n3w");
		click(find(JButton.class, "OK"));
		find(JLabel.class, "Senha alterada.");
		shot("d4-changed");
		closeMessage("Senha alterada.");
		assertEquals("user", LoginManager.getInstance().loginUser("user", "n3w").getId());
	}

	@Test
	public void d5LogoutThroughThePopupBringsTheLoginBack() throws Exception
	{
		LoginManager lm = LoginManager.getInstance();
		lm.changePassword(lm.loginUser("admin", ""), "", "adm");
		start();
		login("admin", "adm");
		menus(ADMIN_MENUS);
		rightClick(all(SimpleSingleContentPane.class).get(0));
		find(JMenuItem.class, "Sair (logout)");
		assertEquals(Arrays.asList("Sair (logout)", "Trocar senha", "Gerenciar usuários", "Gerenciar grupos",
				"Gerenciar papéis", "Gerenciar ações"), popupItems());
		shot("d5-popup");
		click(find(JMenuItem.class, "Sair (logout)"));
		find(JLabel.class, LOGIN_TITLE);
		assertEquals(new ArrayList<String>(), menuNames());
		shot("d5-logged-out");
		login("user", "user");
		menus(USER_MENUS);
		rightClick(all(SimpleSingleContentPane.class).get(0));
		find(JMenuItem.class, "Sair (logout)");
		assertEquals(Arrays.asList("Sair (logout)", "Trocar senha"), popupItems());
		shot("d5-user-popup");
	}

	@Test
	public void d12StartWithoutLoginShowsEveryPlugin() throws Exception
	{
		start("--no-login");
		menus(ADMIN_MENUS);
		assertNull(get(JLabel.class, LOGIN_TITLE));
		shot("d12");
	}
}
