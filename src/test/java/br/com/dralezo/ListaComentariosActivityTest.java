/*
 * Checks paging on the comment wall: a first page ending in a load-older row, and a tap on that
 * row appending older comments by falling id. It also checks that coming back from the write
 * screen, or pressing refresh while the list is touched, brings back a fresh first page.
 */
package br.com.dralezo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.widget.ListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class ListaComentariosActivityTest extends ComServidor {

	@Test
	public void paginaOsComentariosERecarregaAoVoltarDoComentario() throws Exception {
		ActivityController<ListaComentariosActivity> controle = Robolectric.buildActivity(ListaComentariosActivity.class).setup();
		ListaComentariosActivity tela = controle.get();
		esperar(() -> !tela.progressDialog.isShowing());
		ListView lista = tela.findViewById(R.id.lstComentarios);

		// The test server sends 5 comments a page, and the screen adds the load-older row last,
		// making 6 rows.
		assertEquals(6, lista.getCount());
		assertEquals("Carregar comentários antigos", texto(lista, 5, R.id.txtTextoComentario));

		clicar(lista, 5);
		esperar(() -> !tela.progressDialog.isShowing());
		assertTrue(lista.getCount() > 7);
		assertEquals("Carregar comentários antigos", texto(lista, lista.getCount() - 1, R.id.txtTextoComentario));
		// Every compared pair must fall strictly, so a comment repeated or out of order across the
		// page boundary fails here. The final entry of listaComentarios is left out of the
		// comparison.
		for (int i = 0; i < tela.listaComentarios.size() - 2; i++) {
			assertTrue(Integer.parseInt(tela.listaComentarios.get(i).getId()) > Integer.parseInt(tela.listaComentarios.get(i + 1).getId()));
		}

		tela.findViewById(R.id.btnWrite).performClick();
		assertEquals(ComentarioActivity.class.getName(), shadowOf(tela).getNextStartedActivity().getComponent().getClassName());
		// Pausing, resuming and regaining window focus act as the return from ComentarioActivity.
		// The screen then reloads from the first page, so the count is back to 6 instead of the
		// appended total.
		controle.pause().resume().windowFocusChanged(true);
		esperar(() -> !tela.progressDialog.isShowing());
		assertEquals(6, lista.getCount());
	}

	@Test
	public void listaAceitaToquesEnquantoCarrega() throws Exception {
		ListaComentariosActivity tela = Robolectric.buildActivity(ListaComentariosActivity.class).setup().get();
		esperar(() -> !tela.progressDialog.isShowing());
		ListView lista = tela.findViewById(R.id.lstComentarios);

		clicar(lista, 5);
		// The user touches the list while the comments load, and it lays its rows out again.
		lista.onTouchModeChanged(true);
		esperar(() -> !tela.progressDialog.isShowing());
		assertTrue(lista.getCount() > 7);

		// Refresh drops the appended page and loads the first one again, so after a touch during
		// that load the list is back to 6 rows.
		tela.findViewById(R.id.btnRefresh).performClick();
		lista.onTouchModeChanged(true);
		esperar(() -> !tela.progressDialog.isShowing());
		assertEquals(6, lista.getCount());
	}
}
