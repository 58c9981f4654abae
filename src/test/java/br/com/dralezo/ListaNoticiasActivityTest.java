/*
 * Checks the news list: the first page and its load-older row, and the page appended by tapping
 * that row. It also checks a reload while the list is being touched, and a source filter that
 * narrows the rows but refuses to leave no source checked.
 */
package br.com.dralezo;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.widget.ListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ListaNoticiasActivityTest extends ComServidor {

	@Test
	public void ultimaLinhaCarregaAsNoticiasAntigas() throws Exception {
		ListaNoticiasActivity tela = Robolectric.buildActivity(ListaNoticiasActivity.class).setup().get();
		esperar(() -> !tela.progressDialog.isShowing());
		ListView lista = tela.findViewById(R.id.lstNoticias);

		// The first page holds 5 news items, newest first, and the load-older row makes it 6.
		assertEquals(6, lista.getCount());
		assertEquals("Flamengo empata pela Copa do Brasil", texto(lista, 0, R.id.txtLinhaTitulo));
		assertEquals("Globo Esporte", texto(lista, 0, R.id.txtLinhaFonte));
		assertEquals("14/04/2026 12:40", texto(lista, 0, R.id.txtLinhaData));
		assertEquals("Carregar notícias antigas", texto(lista, 5, R.id.txtLinhaTitulo));

		// The older page holds only 3 items, so the list grows to 5 + 3 + 1 = 9. The new items
		// start at row 5 and the load-older row stays last.
		clicar(lista, 5);
		esperar(() -> !tela.progressDialog.isShowing());
		assertEquals(9, lista.getCount());
		assertEquals("Flamengo vence o Palmeiras na estreia", texto(lista, 4, R.id.txtLinhaTitulo));
		assertEquals("Ingressos para a estreia esgotados", texto(lista, 5, R.id.txtLinhaTitulo));
		assertEquals("Flamengo se reapresenta no Ninho", texto(lista, 7, R.id.txtLinhaTitulo));
		assertEquals("Carregar notícias antigas", texto(lista, 8, R.id.txtLinhaTitulo));
	}

	@Test
	public void listaAceitaToquesEnquantoCarrega() throws Exception {
		ListaNoticiasActivity tela = Robolectric.buildActivity(ListaNoticiasActivity.class).setup().get();
		esperar(() -> !tela.progressDialog.isShowing());
		ListView lista = tela.findViewById(R.id.lstNoticias);

		clicar(lista, 5);
		// The user touches the list while the news load, and it lays its rows out again.
		lista.onTouchModeChanged(true);
		esperar(() -> !tela.progressDialog.isShowing());
		assertEquals(9, lista.getCount());

		// After the older page has loaded with a touch in between, refresh drops it and the list
		// returns to the first 6 rows.
		tela.findViewById(R.id.btnRefresh).performClick();
		lista.onTouchModeChanged(true);
		esperar(() -> !tela.progressDialog.isShowing());
		assertEquals(6, lista.getCount());
	}

	@Test
	public void filtroMostraSoAsFontesMarcadasEPedeAoMenosUma() throws Exception {
		ListaNoticiasActivity tela = Robolectric.buildActivity(ListaNoticiasActivity.class).setup().get();
		esperar(() -> !tela.progressDialog.isShowing());
		ListView lista = tela.findViewById(R.id.lstNoticias);

		filtrar(tela, 0, 2, 3);
		// Applying the filter reloads the list from the server, so the test waits for the progress
		// dialog before counting rows.
		esperar(() -> !tela.progressDialog.isShowing());
		assertEquals(3, lista.getCount());
		assertEquals("Lance", texto(lista, 0, R.id.txtLinhaFonte));
		assertEquals("Lance", texto(lista, 1, R.id.txtLinhaFonte));

		// Together with the sources unchecked by the previous call, unchecking index 1 leaves none
		// checked, and the screen answers with a toast.
		filtrar(tela, 1);
		assertEquals("Selecione pelo menos uma fonte de notícias", ShadowToast.getTextOfLatestToast());
	}

	/** Unchecks the given sources in the filter dialog and taps Atualizar. */
	private void filtrar(ListaNoticiasActivity tela, int... fontes) throws Exception {
		tela.findViewById(R.id.btnFilter).performClick();
		// Idling lets the dialog show before it is fetched. The second idle lets the positive
		// button's posted click handler run.
		ShadowLooper.idleMainLooper();
		AlertDialog dialogo = ShadowAlertDialog.getLatestAlertDialog();
		for (int fonte : fontes) {
			shadowOf(dialogo).clickOnItem(fonte);
		}
		dialogo.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		ShadowLooper.idleMainLooper();
	}
}
