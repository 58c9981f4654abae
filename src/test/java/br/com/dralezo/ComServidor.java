package br.com.dralezo;

import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import conteudo.Servidor;

import java.util.function.BooleanSupplier;

import org.junit.BeforeClass;
import org.robolectric.shadows.ShadowLooper;

/**
 * Brings up the stand-in content server for the screens, and waits for their reader threads.
 */
public abstract class ComServidor {

	@BeforeClass
	public static void iniciarServidor() throws Exception {
		Servidor.iniciar();
	}

	/** Runs the main looper until the reader thread's message has been handled. */
	static void esperar(BooleanSupplier pronto) throws InterruptedException {
		for (int i = 0; i < 200 && !pronto.getAsBoolean(); i++) {
			Thread.sleep(50);
			ShadowLooper.idleMainLooper();
		}
	}

	static String texto(ListView lista, int linha, int id) {
		View view = lista.getAdapter().getView(linha, null, lista);
		return ((TextView) view.findViewById(id)).getText().toString();
	}

	static void clicar(ListView lista, int linha) {
		shadowOf(lista).performItemClick(linha);
	}
}
