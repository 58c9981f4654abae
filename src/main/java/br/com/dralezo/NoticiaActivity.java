/*
 * Shows one news item chosen in the list screen. onCreate opens a progress dialog and starts a
 * LeitorNoticia thread. The thread fetches the detail for the id at posicao in the static
 * listaNoticias and stores texto and url in fields. It then posts an empty message, and handler
 * fills the views or shows an alert that closes the screen. Both static fields must be set before
 * this activity starts.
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
import android.widget.TextView;

import br.com.dralezo.items.NoticiaItem;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.URI;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;

public class NoticiaActivity extends Activity {

	Activity thisActivity;
	Intent intent;
	/**
	 * posicao indexes listaNoticias and must stay valid while the loader and handler run, as both
	 * read the item at it.
	 */
	static List<NoticiaItem> listaNoticias;
	static int posicao;
	ProgressDialog progressDialog;
	Handler handler;
	String NL;
	/**
	 * A new instance starts with false, so a reply missing a required tag reaches handler as a
	 * failure without passing through the catch.
	 */
	boolean carregouOk;
	String url;
	LeitorNoticia leitorNoticia;
	String texto;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		this.requestWindowFeature(Window.FEATURE_NO_TITLE);

		setContentView(R.layout.tela_noticia);

		thisActivity = this;

		NL = System.getProperty("line.separator");

		progressDialog = ProgressDialog.show(thisActivity, "Aguarde", "Carregando...", true, true);

		handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				try {
					if (carregouOk) {
						
						// Title, date and source come from the list item. Only the text comes from
						// the detail reply.
						TextView txtTitulo = (TextView) NoticiaActivity.this.findViewById(R.id.txtTituloNoticia);
						txtTitulo.setText(listaNoticias.get(posicao).getTitulo());

						TextView txtData = (TextView) NoticiaActivity.this.findViewById(R.id.txtDataNoticia);
						txtData.setText(listaNoticias.get(posicao).getData());

						TextView txtConteudo = (TextView) NoticiaActivity.this.findViewById(R.id.txtConteudoNoticia);
						txtConteudo.setText(NoticiaActivity.this.texto);

						TextView txtFonte = (TextView) NoticiaActivity.this.findViewById(R.id.txtFonteNoticia);
						txtFonte.setText("Fonte: " + listaNoticias.get(posicao).getFonte() + "\n");
						
						progressDialog.dismiss();
						
					} else {
						progressDialog.dismiss();

						AlertDialog.Builder builder = new AlertDialog.Builder(thisActivity);
						builder.setMessage("Falha ao carregar a notícia." + NL + "Verifique sua conexão com a Internet.");
						builder.setCancelable(true);
						builder.setPositiveButton("Voltar", new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int id) {
								finish();
							}
						});
						// Cancelling the alert finishes the activity just as its button does.
						builder.setOnCancelListener(new DialogInterface.OnCancelListener() {
							@Override
							public void onCancel(DialogInterface dialog) {
								finish();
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
		
		Button btnShare = (Button) findViewById(R.id.btnShare);
		btnShare.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				
				Intent intent = new Intent(android.content.Intent.ACTION_SEND);
			    intent.setType("text/plain");
			    intent.putExtra(android.content.Intent.EXTRA_SUBJECT, "Futebol Mobile");
			    // url holds a link only after a successful load has set it.
			    intent.putExtra(android.content.Intent.EXTRA_TEXT, url);
			    startActivity(Intent.createChooser(intent, "Compartilhar:"));
			}
		});

		try {
			AdView adView = (AdView) this.findViewById(R.id.adView);
			AdRequest adRequest = new AdRequest.Builder().build();
			adView.loadAd(adRequest);
		} catch (Exception e) {}
		
		// The thread starts after handler is created, because it posts to handler when done.
		new LeitorNoticia().start();
	}
	
	class LeitorNoticia extends Thread{

		@Override
		public void run() {
			super.run();

			try {
				HttpClient client = new DefaultHttpClient();
				HttpGet request = new HttpGet();

				String idNoticia = listaNoticias.get(posicao).getId();
				request.setURI(new URI("http://www.noticias-esporte.example/Conteudo/DetalhaNoticia?id=" + idNoticia));

				HttpResponse response = client.execute(request);

				BufferedReader in = new BufferedReader(new InputStreamReader(response.getEntity().getContent(), "UTF-8"));

				StringBuffer sb = new StringBuffer("");
				String line = "";

				while ((line = in.readLine()) != null) {
					sb.append(line + NL);
				}

				in.close();

				String page = sb.toString();

				// indexOf > 0 requires each tag to be present and not at the very start. <titulo>
				// and <fonte> are checked but not extracted, and a missing closing tag makes
				// substring throw into the catch.
				if(page.indexOf("<titulo>")>0 && page.indexOf("<fonte>")>0 && page.indexOf("<texto>")>0 && page.indexOf("<url>")>0){
					
					texto = page.substring(page.indexOf("<texto>")+"<texto>".length(), page.indexOf("</texto>"));
					url = page.substring(page.indexOf("<url>")+"<url>".length(), page.indexOf("</url>"));
					
					carregouOk = true;
					
				}
			} catch (Exception e) {
				carregouOk = false;
			} finally {
				// An empty message suffices, since handler reads carregouOk and texto from the
				// fields.
				handler.sendEmptyMessage(0);
			}
		}
	}
	
}
