/*
 * Follows a comment from an unregistered account through the sign-up prompt and the registration
 * screen that prompt opens. It then publishes again and reads the comment back as the newest row
 * on the wall.
 */
package br.com.dralezo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ComentarioActivityTest extends ComServidor {

	@Test
	public void pedeCadastroEPublicaNoMural() throws Exception {
		contaGoogle("comentario@example.com");
		ComentarioActivity tela = Robolectric.buildActivity(ComentarioActivity.class).setup().get();

		// The empty-comment toast is read right after the click with no looper pumping, so this
		// check happens on the screen itself.
		tela.findViewById(R.id.btnPublish).performClick();
		assertEquals("Preencha o seu comentário", ShadowToast.getTextOfLatestToast());

		((EditText) tela.findViewById(R.id.txtComentario)).setText("Que jogaço!");
		tela.findViewById(R.id.btnPublish).performClick();
		esperar(() -> !tela.progressDialog.isShowing());
		// The test server answers an e-mail with no registered user for the team with cadastro,
		// and the screen turns that into this prompt.
		AlertDialog pedido = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("Para enviar comentários você precisa se cadastrar.", shadowOf(pedido).getMessage().toString());
		pedido.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		// Clicking an AlertDialog button posts its handler to the main looper, so idling is needed
		// before the registration screen has been started.
		ShadowLooper.idleMainLooper();
		Intent intent = shadowOf(tela).getNextStartedActivity();
		assertEquals(CadastroActivity.class.getName(), intent.getComponent().getClassName());

		// Building from the recorded intent creates the registration screen exactly as the prompt
		// launched it. Once the user is saved, tapping publish again sends the same text, which is
		// still in the field.
		CadastroActivity cadastro = Robolectric.buildActivity(CadastroActivity.class, intent).setup().get();
		cadastrar(cadastro, "Marcos Teixeira", true);
		esperar(() -> !cadastro.progressDialog.isShowing());
		tela.findViewById(R.id.btnPublish).performClick();
		esperar(() -> !tela.progressDialog.isShowing());
		assertTrue(tela.isFinishing());

		// The wall lists comments by falling id and a new comment gets the highest id, so the one
		// just published is row 0.
		ListaComentariosActivity mural = Robolectric.buildActivity(ListaComentariosActivity.class).setup().get();
		esperar(() -> !mural.progressDialog.isShowing());
		ListView lista = mural.findViewById(R.id.lstComentarios);
		assertEquals("Marcos Teixeira", texto(lista, 0, R.id.txtAutorComentario));
		assertEquals("Que jogaço!", texto(lista, 0, R.id.txtTextoComentario));
	}
}
