/*
 * Takes the registration screen through its two validation toasts, a sign-up that succeeds and a
 * repeat that the content server rejects. The content server is the one ComServidor starts for the
 * class.
 */
package br.com.dralezo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.widget.EditText;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class CadastroActivityTest extends ComServidor {

	@Test
	public void cadastraOEmailDaContaUmaVezSo() throws Exception {
		// The account is added before the activity is built because the screen fills txtEmail from
		// it during setup, which the next assertion checks.
		contaGoogle("cadastro@example.com");
		CadastroActivity tela = Robolectric.buildActivity(CadastroActivity.class).setup().get();
		assertEquals("cadastro@example.com", ((EditText) tela.findViewById(R.id.txtEmail)).getText().toString());

		// A name of only a space is refused like an empty one. The terms box is ticked here, so
		// the toast comes from the field check and not the terms check.
		cadastrar(tela, " ", true);
		assertEquals("Preencha todos os campos do cadastro", ShadowToast.getTextOfLatestToast());
		cadastrar(tela, "Joana Prado", false);
		assertEquals("Aceite as condições de uso para se cadastrar", ShadowToast.getTextOfLatestToast());

		cadastrar(tela, "Joana Prado", true);
		// The save runs on a reader thread, and esperar pumps the main looper until the progress
		// dialog closes, so the result toast has been posted.
		esperar(() -> !tela.progressDialog.isShowing());
		assertEquals("Cadastro realizado com sucesso.", ShadowToast.getTextOfLatestToast());
		assertTrue(tela.isFinishing());

		// The server keeps registered users in memory per team and e-mail, so the same account on
		// a fresh screen gets the duplicate message as an alert instead of a toast.
		CadastroActivity outra = Robolectric.buildActivity(CadastroActivity.class).setup().get();
		cadastrar(outra, "Joana Prado", true);
		esperar(() -> !outra.progressDialog.isShowing());
		assertEquals("O e-mail cadastro@example.com já está cadastrado.",
				shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
	}
}
