/*
 * Shows a list of games read from a web service that answers in simple tags. onCreate builds the
 * screen, opens a progress dialog and starts a LeitorJogos thread. The thread downloads and parses
 * the feed, sets carregouOk and then, from its finally block, posts one message that carries its
 * own list. The handler either installs a new JogoAdapter over that list or shows a failure alert.
 * The refresh button runs the same cycle again, and carregouOk is the state the thread and the
 * handler share.
 */
package br.com.dralezo;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.ListView;

import br.com.dralezo.adapters.JogoAdapter;
import br.com.dralezo.items.JogoItem;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.URI;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;

public class ListaJogosActivity extends Activity {

	Activity thisActivity;
	Intent intent;
	List<JogoItem> listaJogos;
	ProgressDialog progressDialog;
	Handler handler;
	String NL;
	/**
	 * Each run sets this before posting its message: true when parsing finishes without an
	 * exception, false in the catch.
	 */
	boolean carregouOk;
	JogoAdapter jogoAdapter;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		this.requestWindowFeature(Window.FEATURE_NO_TITLE);

		thisActivity = this;

		NL = System.getProperty("line.separator");

		setContentView(R.layout.tela_lista_jogos);

		listaJogos = new ArrayList<JogoItem>();

		progressDialog = ProgressDialog.show(thisActivity, "Aguarde", "Carregando...", true, true);

		// The handler is created on the main thread in onCreate, so handleMessage runs there and
		// may touch views. Any exception inside it is swallowed, so one thrown before dismiss
		// leaves the progress dialog open.
		handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				try{
					if (carregouOk) {

						// Each reader thread hands over its own list, so the shown list changes
						// only here, on the main thread.
						listaJogos = (List<JogoItem>) msg.obj;
						ListView lv = (ListView) findViewById(R.id.lstJogos);
						jogoAdapter = new JogoAdapter(thisActivity, listaJogos);
						lv.setAdapter(jogoAdapter);

						progressDialog.dismiss();

					} else {
						progressDialog.dismiss();

						AlertDialog.Builder builder = new AlertDialog.Builder(thisActivity);
						builder.setMessage("Falha ao carregar os Jogos." + NL + "Verifique sua conexão com a Internet.");
						builder.setCancelable(true);
						// FLAG_ACTIVITY_CLEAR_TOP closes the activities above an existing
						// HomeActivity, this one included, instead of stacking a new copy.
						builder.setPositiveButton("Voltar", new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int id) {
								intent = new Intent(thisActivity, HomeActivity.class);
								intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
								startActivity(intent);
							}
						});

						AlertDialog alert = builder.create();
						alert.show();
					}
				} catch (Exception e) {
				}
			}
		};

		Button btnBack = (Button) findViewById(R.id.btnBack);
		btnBack.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				finish();
			}
		});

		Button btnRefresh = (Button) findViewById(R.id.btnRefresh);
		btnRefresh.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {

				// A second quick tap replaces the dialog, so the earlier one is closed first.
				progressDialog.dismiss();
				progressDialog = ProgressDialog.show(thisActivity, "Aguarde", "Carregando...", true, true);

				new LeitorJogos().start();
			}
		});

		// Ad loading is best effort; any failure is ignored so the list still loads.
		try {
			AdView adView = (AdView) this.findViewById(R.id.adView);
			AdRequest adRequest = new AdRequest.Builder().build();
			adView.loadAd(adRequest);
		} catch (Exception e) {}
		
		// The thread is started last, after handler exists, because it posts to handler when it
		// finishes.
		new LeitorJogos().start();

	}

	class LeitorJogos extends Thread{

		@Override
		public void run() {
			super.run();
			List<JogoItem> jogos = new ArrayList<JogoItem>();

			try {
				HttpClient client = new DefaultHttpClient();
				HttpGet request = new HttpGet();

				String aliasTime = getString(R.string.aliasTime);
				// new URI throws on illegal characters in aliasTime, which ends in the catch as a
				// failed load.
				request.setURI(new URI("http://www.noticias-esporte.example/Conteudo/ListaJogos?time=" + aliasTime));

				HttpResponse response = client.execute(request);

				BufferedReader in = new BufferedReader(new InputStreamReader(response.getEntity().getContent(), "UTF-8"));

				StringBuffer sb = new StringBuffer("");
				String line = "";

				while ((line = in.readLine()) != null) {
					sb.append(line + NL);
				}

				in.close();

				String page = sb.toString();

				// Example: "<lista><jogo><id>7</id>...</jogo>" splits into "<lista>" and
				// "<id>7</id>...</jogo>". Element 0 is the text before the first tag, so the loop
				// starts at 1. split always returns at least one element, so a body with no <jogo>
				// still counts as success and shows an empty list.
				String []itens = page.split("<jogo>");
				if(itens!=null && itens.length>0){
					String id, descricao, data, times, placar;
					for(int i=1; i<itens.length; i++){
						// A missing tag gives indexOf -1; the substring then throws and the catch
						// marks failure.
						id = itens[i].substring(itens[i].indexOf("<id>")+"<id>".length(), itens[i].indexOf("</id>"));
						descricao = itens[i].substring(itens[i].indexOf("<descricao>")+"<descricao>".length(), itens[i].indexOf("</descricao>"));
						data = itens[i].substring(itens[i].indexOf("<data>")+"<data>".length(), itens[i].indexOf("</data>"));
						times = itens[i].substring(itens[i].indexOf("<times>")+"<times>".length(), itens[i].indexOf("</times>"));
						placar = itens[i].substring(itens[i].indexOf("<placar>")+"<placar>".length(), itens[i].indexOf("</placar>"));

						jogos.add(new JogoItem(id, descricao, data, times, placar));
					}
					carregouOk = true;
				}
			} catch (Exception e) {
				carregouOk = false;
			} finally {
				// This runs on success and on failure. On failure the list may hold items parsed
				// before the error, but handler ignores msg.obj then.
				handler.sendMessage(handler.obtainMessage(0, jogos));
			}
		}
	}

}
