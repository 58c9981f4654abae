/*
 * Opens a news item from the list and checks the fields of the detail screen. It then checks the
 * share chooser that the detail screen launches.
 */
package br.com.dralezo;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class NoticiaActivityTest extends ComServidor {

	@Test
	public void mostraANoticiaTocadaECompartilhaSeuLink() throws Exception {
		ListaNoticiasActivity lista = Robolectric.buildActivity(ListaNoticiasActivity.class).setup().get();
		esperar(() -> !lista.progressDialog.isShowing());
		// Row 2 is the third newest item on the first page, and the detail screen is built from
		// the intent this tap recorded.
		clicar((ListView) lista.findViewById(R.id.lstNoticias), 2);
		Intent intent = shadowOf(lista).getNextStartedActivity();
		NoticiaActivity tela = Robolectric.buildActivity(NoticiaActivity.class, intent).setup().get();
		esperar(() -> !tela.progressDialog.isShowing());

		assertEquals("Departamento médico libera zagueiro", texto(tela, R.id.txtTituloNoticia));
		assertEquals("09/04/2026 08:15", texto(tela, R.id.txtDataNoticia));
		// The source line ends in a newline, so the expected text has to include it.
		assertEquals("Fonte: Lance\n", texto(tela, R.id.txtFonteNoticia));
		assertEquals("O defensor está à disposição para a segunda rodada.", texto(tela, R.id.txtConteudoNoticia));

		tela.findViewById(R.id.btnShare).performClick();
		// Share starts a chooser whose EXTRA_INTENT wraps the ACTION_SEND intent. That inner
		// intent carries the news item's url as its text.
		Intent envio = shadowOf(tela).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, envio.getAction());
		assertEquals("https://lance.example/flamengo/zagueiro", envio.getStringExtra(Intent.EXTRA_TEXT));
	}

	private String texto(NoticiaActivity tela, int id) {
		return ((TextView) tela.findViewById(id)).getText().toString();
	}
}
