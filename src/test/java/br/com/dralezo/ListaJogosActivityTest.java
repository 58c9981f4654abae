/*
 * Checks three things on the games list: the rows the test server builds for the team, that two
 * quick refreshes leave one set of rows and no dialog open, and that a stopped server leads to a
 * failure alert whose button returns to the home screen.
 */
package br.com.dralezo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.widget.ListView;

import conteudo.Servidor;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class ListaJogosActivityTest extends ComServidor {

	@Test
	public void mostraOsJogosDoTime() throws Exception {
		ListaJogosActivity tela = Robolectric.buildActivity(ListaJogosActivity.class).setup().get();
		esperar(() -> !tela.progressDialog.isShowing());
		ListView lista = tela.findViewById(R.id.lstJogos);

		// The test server returns every game where the team's alias matches either the home or the
		// away side, so a cup game away from home appears among the league games.
		assertEquals(4, lista.getCount());
		assertEquals("Brasileirão, 1ª rodada", texto(lista, 0, R.id.txtDescricaoJogo));
		assertEquals("05/04/2026 16:00", texto(lista, 0, R.id.txtDataJogo));
		assertEquals("Flamengo x Palmeiras", texto(lista, 0, R.id.txtTimesJogo));
		// placar puts the home side's goals first, in the same order as the team names in times.
		assertEquals("2 x 1", texto(lista, 0, R.id.txtPlacarJogo));
		assertEquals("Copa do Brasil, oitavas de final", texto(lista, 1, R.id.txtDescricaoJogo));
		assertEquals("Bahia x Flamengo", texto(lista, 1, R.id.txtTimesJogo));
	}

	@Test
	public void atualizarDuasVezesMostraOsJogosUmaVez() throws Exception {
		ListaJogosActivity tela = Robolectric.buildActivity(ListaJogosActivity.class).setup().get();
		esperar(() -> !tela.progressDialog.isShowing());
		ListView lista = tela.findViewById(R.id.lstJogos);

		tela.findViewById(R.id.btnRefresh).performClick();
		// The first refresh's dialog is kept so the test can show that starting a second load
		// still lets the first dialog close.
		ProgressDialog primeiro = tela.progressDialog;
		tela.findViewById(R.id.btnRefresh).performClick();
		// The user touches the list while the games load, and it lays its rows out again.
		lista.onTouchModeChanged(true);
		esperar(() -> !tela.progressDialog.isShowing());
		assertFalse(primeiro.isShowing());
		// The count is 4 rather than 8 because the second load's result replaces the first instead
		// of being added to it.
		assertEquals(4, lista.getCount());
	}

	@Test
	public void servidorForaDoArMostraAFalhaEVoltaParaOInicio() throws Exception {
		// Stopping the server makes the connection fail. The finally block restarts it so later
		// tests find it up even when an assertion throws.
		Servidor.parar();
		try {
			ListaJogosActivity tela = Robolectric.buildActivity(ListaJogosActivity.class).setup().get();
			esperar(() -> !tela.progressDialog.isShowing());
			AlertDialog alerta = ShadowAlertDialog.getLatestAlertDialog();
			assertEquals("Falha ao carregar os Jogos.\nVerifique sua conexão com a Internet.",
					shadowOf(alerta).getMessage().toString());

			alerta.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
			ShadowLooper.idleMainLooper();
			Intent volta = shadowOf(tela).getNextStartedActivity();
			assertEquals(HomeActivity.class.getName(), volta.getComponent().getClassName());
			// Masking checks that FLAG_ACTIVITY_CLEAR_TOP is set, whatever other flags the intent
			// carries.
			assertEquals(Intent.FLAG_ACTIVITY_CLEAR_TOP, volta.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP);
		} finally {
			Servidor.iniciar();
		}
	}
}
