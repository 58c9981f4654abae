/*
 * For each row, the label is read from an adapter view and the row is clicked. The recorded
 * intent's target is then checked, and that same intent builds the screen, which must show a
 * ProgressDialog that closes.
 */
package br.com.dralezo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.widget.ListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** The app's start: the launcher's four rows, each opening its screen, which loads from the server. */
@RunWith(RobolectricTestRunner.class)
public class HomeActivityTest extends ComServidor {

	@Test
	public void cadaLinhaDoMenuAbreSuaTela() throws Exception {
		HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
		ListView lista = home.findViewById(R.id.lstMenu);
		String[] rotulos = { "Notícias", "Jogos", "Classificação", "Mural" };
		Class<?>[] telas = { ListaNoticiasActivity.class, ListaJogosActivity.class,
				ClassificacaoActivity.class, ListaComentariosActivity.class };

		assertEquals(4, lista.getCount());
		for (int i = 0; i < 4; i++) {
			assertEquals(rotulos[i], texto(lista, i, R.id.txtMenu));
			clicar(lista, i);
			Intent intent = shadowOf(home).getNextStartedActivity();
			assertEquals(telas[i].getName(), intent.getComponent().getClassName());

			// asSubclass turns the Class<?> entry into the Activity type buildActivity needs.
			// Building from the recorded intent gives the screen exactly what the click produced.
			Activity tela = Robolectric.buildActivity(telas[i].asSubclass(Activity.class), intent).setup().get();
			// The latest dialog is the new screen's loading dialog only because the screen was
			// built just before. The instanceof check confirms the wait was on a ProgressDialog
			// and not some other dialog.
			esperar(() -> !ShadowDialog.getLatestDialog().isShowing());
			assertTrue(ShadowDialog.getLatestDialog() instanceof ProgressDialog);
			tela.finish();
		}
	}
}
