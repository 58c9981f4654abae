package br.com.dralezo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ClassificacaoActivityTest extends ComServidor {

	ClassificacaoActivity tela;

	@Test
	public void mostraOsVinteTimesPorPontosVitoriasESaldo() throws Exception {
		tela = Robolectric.buildActivity(ClassificacaoActivity.class).setup().get();
		esperar(() -> !tela.progressDialog.isShowing());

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

	private String celula(String coluna, int linha) {
		int id = tela.getResources().getIdentifier(coluna + linha, "id", tela.getPackageName());
		return ((TextView) tela.findViewById(id)).getText().toString();
	}
}
