/*
 * Checks that the league-table screen lays out twenty rows in the order the test server computes
 * them (points, then wins, then goal difference). It also checks that a reply listing no teams
 * ends in the connection-failure alert. Cells are looked up through resource ids made of a column
 * name plus a 1-based row number.
 */
package br.com.dralezo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.widget.TextView;

import com.sun.net.httpserver.HttpServer;

import conteudo.Servidor;

import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class ClassificacaoActivityTest extends ComServidor {

	ClassificacaoActivity tela;

	@Test
	public void mostraOsVinteTimesPorPontosVitoriasESaldo() throws Exception {
		tela = Robolectric.buildActivity(ClassificacaoActivity.class).setup().get();
		esperar(() -> !tela.progressDialog.isShowing());

		// The leader's row works out as 3 games and 3 wins at 3 points each, giving 9. Its goal
		// difference of 6 is the sum of its own goals minus the opponent's in each game.
		assertEquals("Flamengo", celula("time", 1));
		assertEquals("9", celula("pontos", 1));
		assertEquals("3", celula("jogos", 1));
		assertEquals("3", celula("vitorias", 1));
		assertEquals("6", celula("saldoGols", 1));
		// Fortaleza and São Paulo tie on points; Fortaleza's win counts before its goal difference.
		assertEquals("Fortaleza", celula("time", 14));
		assertEquals("São Paulo", celula("time", 15));
		assertEquals("Botafogo", celula("time", 20));
		for (int i = 1; i <= 20; i++) {
			assertEquals(String.valueOf(i), celula("posicao", i));
			if (i < 20) {
				assertTrue(Integer.parseInt(celula("pontos", i)) >= Integer.parseInt(celula("pontos", i + 1)));
			}
		}
	}

	@Test
	public void tabelaSemOsVinteTimesMostraAFalha() throws Exception {
		// The test server holds port 80 on the loopback address, so it is stopped first. That lets
		// a bare server bind the same port and answer every path with an empty classificacao
		// element.
		Servidor.parar();
		HttpServer tabela = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 80), 0);
		tabela.createContext("/", troca -> {
			byte[] corpo = "<classificacao>\n</classificacao>\n".getBytes(StandardCharsets.UTF_8);
			troca.sendResponseHeaders(200, corpo.length);
			troca.getResponseBody().write(corpo);
			troca.close();
		});
		tabela.start();
		try {
			tela = Robolectric.buildActivity(ClassificacaoActivity.class).setup().get();
			esperar(() -> !tela.progressDialog.isShowing());
			assertEquals("Falha ao carregar a classificação.\nVerifique sua conexão com a Internet.",
					shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
		} finally {
			// This server is stopped before the shared one restarts so that port 80 is free again.
			// Doing both in finally keeps later tests from finding the content server down when an
			// assertion fails.
			tabela.stop(0);
			Servidor.iniciar();
		}
	}

	/**
	 * Builds the view's resource name from column and row, so ("time", 14) looks up the id named
	 * time14.
	 */
	private String celula(String coluna, int linha) {
		int id = tela.getResources().getIdentifier(coluna + linha, "id", tela.getPackageName());
		return ((TextView) tela.findViewById(id)).getText().toString();
	}
}
