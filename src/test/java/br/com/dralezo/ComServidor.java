package br.com.dralezo;

import static org.robolectric.Shadows.shadowOf;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import conteudo.Servidor;

import java.util.function.BooleanSupplier;

import org.junit.BeforeClass;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

/**
 * Brings up the stand-in content server for the screens, and waits for their reader threads.
 */
public abstract class ComServidor {

	@BeforeClass
	public static void iniciarServidor() throws Exception {
		// Runs once per test class; because iniciar returns at once when the server is up, all
		// classes share one server and its data.
		Servidor.iniciar();
	}

	/** Runs the main looper until the reader thread's message has been handled. */
	static void esperar(BooleanSupplier pronto) throws InterruptedException {
		// Gives up silently after 200 rounds of 50 ms, about 10 s, so a load that never ends shows
		// as a failed assertion in the caller.
		for (int i = 0; i < 200 && !pronto.getAsBoolean(); i++) {
			Thread.sleep(50);
			// The reader thread's result is posted to the main looper, and it only runs when that
			// looper is idled here.
			ShadowLooper.idleMainLooper();
		}
	}

	static String texto(ListView lista, int linha, int id) {
		// A null convertView makes the adapter build a fresh row, so the text comes from its data
		// and not from what is on screen.
		View view = lista.getAdapter().getView(linha, null, lista);
		return ((TextView) view.findViewById(id)).getText().toString();
	}

	static void clicar(ListView lista, int linha) {
		shadowOf(lista).performItemClick(linha);
	}

	/** The device's Google account, which the comment and registration screens read. */
	static void contaGoogle(String email) {
		shadowOf(AccountManager.get(RuntimeEnvironment.getApplication())).addAccount(new Account(email, "com.google"));
	}

	/** Fills the registration form with a name and a state, checks the terms or not, and taps Salvar. */
	static void cadastrar(CadastroActivity tela, String nome, boolean aceitaTermos) {
		((EditText) tela.findViewById(R.id.txtNome)).setText(nome);
		((Spinner) tela.findViewById(R.id.cmbEstado)).setSelection(24);
		// Lets the spinner's selection be handled before the terms box is set and Salvar is
		// tapped.
		ShadowLooper.idleMainLooper();
		((CheckBox) tela.findViewById(R.id.chkTermoUso)).setChecked(aceitaTermos);
		tela.findViewById(R.id.btnSave).performClick();
	}
}
