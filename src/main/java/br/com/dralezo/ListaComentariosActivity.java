/*
 * Shows a paged list of comments fetched from the server, with a trailing placeholder row that
 * loads older ones. Every load runs in a LeitorComentarios thread, which builds its request from
 * the last item in listaComentarios and sends the parsed page to handler. On the main thread,
 * handler appends the page and either refreshes the existing adapter (older page) or installs a
 * new one (first page). Refresh, the placeholder row and returning from ComentarioActivity each
 * set carregandoComentariosAntigos and trim or clear the list before starting a thread, because
 * that list decides which page is requested.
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
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.ListView;

import br.com.dralezo.adapters.ComentarioAdapter;
import br.com.dralezo.items.ComentarioItem;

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

public class ListaComentariosActivity extends Activity {
	
	ProgressDialog progressDialog;
	Activity thisActivity;
	Handler handler;
	List<ComentarioItem> listaComentarios;
	ComentarioAdapter comentarioAdapter;
	/**
	 * True while an older page is loading, so handler only notifies the existing adapter. False
	 * for a fresh load, which makes handler create a new adapter.
	 */
	boolean carregandoComentariosAntigos;
	boolean carregouOk;
	String NL;
	Intent intent;
	/**
	 * Set when ComentarioActivity is opened, so the list reloads when this window regains focus.
	 */
	boolean voltando;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
	
		this.thisActivity = this;
		this.NL = System.getProperty("line.separator");
		
		setContentView(R.layout.tela_lista_comentarios);
		listaComentarios = new ArrayList<ComentarioItem>();
		this.carregandoComentariosAntigos = false;
		// Shown before the first load, which starts at the end of onCreate, and dismissed by
		// handler.
		progressDialog = ProgressDialog.show(thisActivity, "Aguarde", "Carregando...", true, true);
		
		this.handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				try {
					// Monta a lista de comentários
					if( carregouOk ) {
						// The reader thread hands over the page it read; the shown list changes
						// only here, on the main thread.
						listaComentarios.addAll((List<ComentarioItem>) msg.obj);
						// Older pages are requested only from the placeholder row, which exists
						// only after a successful load has created comentarioAdapter, so this
						// branch always has an adapter to notify.
						if( carregandoComentariosAntigos ) {
							comentarioAdapter.notifyDataSetChanged();
						} else {
							ListView lv = (ListView)findViewById(R.id.lstComentarios);
							comentarioAdapter = new ComentarioAdapter(thisActivity, listaComentarios);
							lv.setAdapter(comentarioAdapter);
						}
						progressDialog.dismiss();
					} else {
						// On failure the received list, possibly partly parsed, is ignored, and
						// listaComentarios stays as it was when the load began.
						progressDialog.dismiss();
						AlertDialog.Builder builder = new AlertDialog.Builder(thisActivity);
						builder.setMessage("Falha ao carregar os Comentários." + NL + "Verifique sua conexão com a Internet.");
						builder.setCancelable(true);
						builder.setPositiveButton("Voltar", new DialogInterface.OnClickListener() {
							public void onClick(final DialogInterface dialog, final int id) {
								// Voltar returns to HomeActivity and clears the activities above
								// it, rather than just closing the dialog.
								intent = new Intent(thisActivity, HomeActivity.class);
								intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
						        startActivity(intent);
							}
						});
						AlertDialog alert = builder.create();
						alert.show();
					}
				} catch( Exception e ) {
					
				}
			}
		};
		
		ListView lv = (ListView)this.findViewById(R.id.lstComentarios);
		lv.setOnItemClickListener(new OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
				// Verifica se marcou a opção carregar mais....
				if( listaComentarios.get(position).getId().length() == 0 ) {
					carregandoComentariosAntigos = true;
					// The placeholder must be removed before the thread starts: the thread pages
					// from the last item's id, which has to be a real comment's id and not the
					// empty one.
					listaComentarios.remove(listaComentarios.size() - 1);
					comentarioAdapter.notifyDataSetChanged();
					// Carrega mais itens
					progressDialog = ProgressDialog.show(thisActivity, "Aguarde", "Carregando...", true, true);
					new LeitorComentarios().start();
				}
			}
		});
		
		Button btnBack = (Button)this.findViewById(R.id.btnBack);
        btnBack.setOnClickListener(new OnClickListener() {
			
			public void onClick(View arg0) {
				finish();
			}
		});
        
        Button btnWrite = (Button)this.findViewById(R.id.btnWrite);
        btnWrite.setOnClickListener(new OnClickListener() {
			
			public void onClick(View arg0) {
				voltando = true;
				intent = new Intent(thisActivity, ComentarioActivity.class);
				startActivity(intent);
			}
		});
        
        Button btnRefresh = (Button)this.findViewById(R.id.btnRefresh);
        btnRefresh.setOnClickListener(new OnClickListener() {
			
			public void onClick(View arg0) {
				// Clearing the list makes the thread leave out paginacao and fetch the first page;
				// the notify lets the list show empty while it loads.
				progressDialog = ProgressDialog.show(thisActivity, "Aguarde", "Carregando...", true, true);
				carregandoComentariosAntigos = false;
				listaComentarios.clear();
				if( comentarioAdapter != null ) {
					comentarioAdapter.notifyDataSetChanged();
				}
				new LeitorComentarios().start();
			}
		});
        
        try {
	        AdView adView = (AdView)this.findViewById(R.id.adView);
	        AdRequest adRequest = new AdRequest.Builder().build();
	        adView.loadAd(adRequest);
        } catch( Exception e ) {
        	
        }
        
        // Runs last, after handler and the listeners are set up. With the list still empty, it
        // requests the first page.
        new LeitorComentarios().start();
	}


	/**
	 * Fetches one page of comments on this worker thread and hands it to the handler, which
	 * appends it to listaComentarios and shows the list.
	 */
	class LeitorComentarios extends Thread {
		public void run() {
    		super.run();
    		List<ComentarioItem> comentarios = new ArrayList<ComentarioItem>();
    		try {
    			HttpClient client = new DefaultHttpClient();
    	        HttpGet request = new HttpGet();
    	        String aliasTime = getString(R.string.aliasTime);
    	        StringBuffer paginacao = new StringBuffer();
    	        // When comments are present, the last one's id is sent as paginacao; for example,
    	        // a last id of 57 makes the URL end with &paginacao=57. An empty list adds
    	        // nothing.
    	        if( !listaComentarios.isEmpty() ) {
    	        	paginacao.append("&paginacao=");
    	        	paginacao.append(listaComentarios.get(listaComentarios.size()-1).getId());
    	        }
        		request.setURI(new URI("https://www.placarweb.example/Conteudo/ListaComentarios?time=" + aliasTime + paginacao.toString()));
        		HttpResponse response = client.execute(request);
    			BufferedReader in = new BufferedReader(new InputStreamReader(response.getEntity().getContent(), "UTF-8"));
    			String line;
    			StringBuffer sb = new StringBuffer("");
    			while ((line = in.readLine()) != null) {
    			    sb.append(line + NL);
    			}
    			in.close();
    			String page = sb.toString();
    			// Processa xml
    			String [] itens = page.split("<comentario>");
				// split leaves the text before the first <comentario> at index 0, so entries start
				// at 1: three entries give four pieces, and i runs from 1 to 3. A reply with no
				// entry gives a single piece, adds nothing and still counts as success.
				if( itens != null && itens.length > 0 ) {
					for( int i = 1; i < itens.length; i++ ) {
						// Each entry needs all four tag pairs; a missing one throws, which fails
						// the whole load.
						String id = itens[i].substring(itens[i].indexOf("<id>") + "<id>".length(), itens[i].indexOf("</id>"));
						String autor = itens[i].substring(itens[i].indexOf("<autor>") + "<autor>".length(), itens[i].indexOf("</autor>"));
						String texto = itens[i].substring(itens[i].indexOf("<texto>") + "<texto>".length(), itens[i].indexOf("</texto>"));
						String data = itens[i].substring(itens[i].indexOf("<data>") + "<data>".length(), itens[i].indexOf("</data>"));
						comentarios.add(new ComentarioItem(id, autor, texto, data));
					}
					// Opção de carregar comentarios antigos
					if( listaComentarios.size() + comentarios.size() < 1000 ) {
						// The placeholder is added only while the total stays under 1000. For
						// example, 990 loaded plus 10 new makes 1000, so no further row is
						// offered.
						comentarios.add(new ComentarioItem("","","Carregar comentários antigos",""));
					}
					carregouOk = true;
		        }
    		} catch( Exception e ) {
    			// Any failure, including a missing tag, marks the load as failed. comentarios may
    			// hold entries parsed before the error, but handler discards them.
    			carregouOk = false;
			} finally {
				// devolve controle pra thread gráfica
				handler.sendMessage(handler.obtainMessage(0, comentarios));
			}
    	}
	}
	
	@Override  
    public void onWindowFocusChanged(boolean hasFocus) {  
        // Only btnWrite sets voltando, so this runs after returning from ComentarioActivity and
        // reloads from the first page, where a newly published comment can appear. voltando is
        // reset first so that later focus changes do not reload again.
        if (hasFocus && voltando) {
        	voltando = false;
        	progressDialog = ProgressDialog.show(thisActivity, "Aguarde", "Carregando...", true, true);
        	carregandoComentariosAntigos = false;
        	listaComentarios.clear();
        	if( comentarioAdapter != null ) {
        		comentarioAdapter.notifyDataSetChanged();
        	}
        	new LeitorComentarios().start();
        }  
    }
}
