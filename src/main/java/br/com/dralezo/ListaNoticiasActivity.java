/*
 * Shows a paged list of news for one team, filtered by the chosen sources. Each load starts a
 * LeitorNoticias thread. The thread builds the request from checkedFontes and, when the list is
 * not empty, from the id of its last item, then parses the reply. It appends a marker row and
 * posts the new page to handler, which adds it to listaNoticias. Tapping the marker loads the next
 * page, while refresh and filter clear the list and start over. A normal tap passes the list and
 * position to NoticiaActivity through its static fields. A failed load shows an alert that leads
 * back to HomeActivity.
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
import android.widget.Toast;

import br.com.dralezo.adapters.NoticiaAdapter;
import br.com.dralezo.items.NoticiaItem;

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

public class ListaNoticiasActivity extends Activity {

	Activity thisActivity;
	Intent intent;
	List<NoticiaItem> listaNoticias;
	ProgressDialog progressDialog;
	Handler handler;
	String NL;
	/**
	 * carregandoNoticiasAntigas tells handler whether the page extends the current list or starts
	 * a new one. Every place that starts a loader sets it first.
	 */
	boolean carregouOk, carregandoNoticiasAntigas;
	NoticiaAdapter noticiaAdapter;
	/**
	 * labelsFontes, aliasFontes and checkedFontes are parallel by index: the label shown in the
	 * filter dialog, the value sent to the server, and whether that source is selected. The loader
	 * loops on labelsFontes.length, so all three must keep the same length.
	 */
	String []labelsFontes = new String[]{"Globo Esporte", "Lance", "Espn", "Gazeta Esportiva"};
	String []aliasFontes = new String[]{"globoesporte", "lance", "espn", "gazetaesportiva"};
	boolean []checkedFontes = {true, true, true, true};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		this.requestWindowFeature(Window.FEATURE_NO_TITLE);

		thisActivity = this;

		NL = System.getProperty("line.separator");

		setContentView(R.layout.tela_lista_noticias);

		listaNoticias = new ArrayList<NoticiaItem>();
		carregandoNoticiasAntigas = false;

		progressDialog = ProgressDialog.show(thisActivity, "Aguarde", "Carregando...", true, true);

		handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				try {
					if (carregouOk) {

						// The reader thread hands over the page it read; the shown list changes
						// only here, on the main thread.
						listaNoticias.addAll((List<NoticiaItem>) msg.obj);

						// When extending, the adapter already wraps listaNoticias, so a notify is
						// enough. Otherwise a new adapter is attached, because on the first load
						// none exists yet.
						if(carregandoNoticiasAntigas){

							noticiaAdapter.notifyDataSetChanged();

						} else{

							ListView lv = (ListView) findViewById(R.id.lstNoticias);
							noticiaAdapter = new NoticiaAdapter(thisActivity, listaNoticias);
							lv.setAdapter(noticiaAdapter);
						}

						progressDialog.dismiss();

					} else {
						progressDialog.dismiss();

						AlertDialog.Builder builder = new AlertDialog.Builder(thisActivity);
						builder.setMessage("Falha ao carregar as notícias." + NL + "Verifique sua conexão com a Internet.");
						builder.setCancelable(true);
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

		// Rows are read from listaNoticias by position, so it must match what the adapter shows.
		ListView lv = (ListView) findViewById(R.id.lstNoticias);
		lv.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				
				// The marker row is the only one with an empty id; every other row opens as a news
				// item.
				if(listaNoticias.get(position).getId().length() == 0){

					carregandoNoticiasAntigas = true;
					listaNoticias.remove(listaNoticias.size()-1); //remove a posição com o label "Carregar notícias antigas"
					noticiaAdapter.notifyDataSetChanged();

					progressDialog = ProgressDialog.show(thisActivity, "Aguarde", "Carregando...", true, true);

					// The thread starts only after the marker is removed. The loader sends the id
					// of the last item as paginacao, and with the marker still last that id would
					// be empty.
					new LeitorNoticias().start();

				} else {

					// These fields hand over the same list object and the index, not a copy.
					// NoticiaActivity reads both when it starts, so they must be set before
					// startActivity.
					NoticiaActivity.listaNoticias = listaNoticias;
					NoticiaActivity.posicao = position;

					intent = new Intent(thisActivity, NoticiaActivity.class);
					startActivity(intent);

				}				
			}
		});

		Button btnBack = (Button) findViewById(R.id.btnBack);
		btnBack.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				finish();
			}
		});

		Button btnFilter = (Button) findViewById(R.id.btnFilter);
		btnFilter.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				AlertDialog.Builder builder = new AlertDialog.Builder(thisActivity);
				builder.setCancelable(true);
				builder.setTitle("Fontes de Notícias:");

				// The listener writes each toggle into checkedFontes at once. The choice is
				// therefore kept even when the dialog is closed with Cancelar, and it applies to
				// the next load.
				builder.setMultiChoiceItems(labelsFontes, checkedFontes, new DialogInterface.OnMultiChoiceClickListener() {
				    public void onClick(DialogInterface dialog, int which, boolean isChecked) {
				    	checkedFontes[which] = isChecked;
				    }
				});

				builder.setPositiveButton("Atualizar", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {
						
						// With no source selected, the request would carry an empty fontes value,
						// so a toast is shown and nothing loads.
						if(temAlgumaFonteSelecionada()){
							progressDialog = ProgressDialog.show(thisActivity, "Aguarde", "Carregando...", true, true);

							carregandoNoticiasAntigas = false;
							// Clearing before the thread starts makes the loader omit paginacao
							// and fetch the first page.
							listaNoticias.clear();
							if(noticiaAdapter != null)
								noticiaAdapter.notifyDataSetChanged();
														
							new LeitorNoticias().start();
						} else {
					      	Toast.makeText(thisActivity, "Selecione pelo menos uma fonte de notícias", Toast.LENGTH_SHORT).show();
					    }
						
					}
				});

				builder.setNegativeButton("Cancelar", null);

				AlertDialog alert = builder.create();
				alert.show();
			}
		});

		Button btnRefresh = (Button) findViewById(R.id.btnRefresh);
		btnRefresh.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				
				if(temAlgumaFonteSelecionada()){
					progressDialog = ProgressDialog.show(thisActivity, "Aguarde", "Carregando...", true, true);

					carregandoNoticiasAntigas = false;
					listaNoticias.clear();
					if(noticiaAdapter != null)
						noticiaAdapter.notifyDataSetChanged();

					new LeitorNoticias().start();
				} else{
					Toast.makeText(thisActivity, "Selecione pelo menos uma fonte de notícias", Toast.LENGTH_SHORT).show();
				}
			}
		});

		try {
			AdView adView = (AdView) this.findViewById(R.id.adView);
			AdRequest adRequest = new AdRequest.Builder().build();
			adView.loadAd(adRequest);
		} catch (Exception e) {}
		
		new LeitorNoticias().start();
	}

	/**
	 * Returns true at the first selected source and false when none is selected.
	 */
	private boolean temAlgumaFonteSelecionada(){
		boolean temAlgumaFonteSelecionada = false;
		
		for(boolean check : checkedFontes){
			if(check){
				temAlgumaFonteSelecionada = check;
				break;
			}
		}
		
		return temAlgumaFonteSelecionada;
	}
	
	class LeitorNoticias extends Thread{

		@Override
		public void run() {
			super.run();
			List<NoticiaItem> noticias = new ArrayList<NoticiaItem>();

			try {
				HttpClient client = new DefaultHttpClient();
				HttpGet request = new HttpGet();

				String time = getString(R.string.aliasTime);
				
				ArrayList<String> listFontes = new ArrayList<String>();
				for(int i=0; i<labelsFontes.length; i++){
					if(checkedFontes[i])
						listFontes.add(aliasFontes[i]);
				}

				// Example: with lance and espn checked this builds "&fontes=lance;espn". The
				// separator goes only between values.
				StringBuffer fontes = new StringBuffer();
				fontes.append("&fontes=");
				for(int i=0; i<listFontes.size(); i++){
					fontes.append(listFontes.get(i));
					if(i<listFontes.size()-1)
						fontes.append(";");
				}
				
				StringBuffer paginacao = new StringBuffer();
				// If the last shown item has id 123, this adds "&paginacao=123". An empty list
				// means the first page.
				if(!listaNoticias.isEmpty()){
					paginacao.append("&paginacao=");
					paginacao.append(listaNoticias.get(listaNoticias.size()-1).getId());
				}

				request.setURI(new URI("http://www.noticias-esporte.example/Conteudo/ListaNoticias?time=" + time + fontes.toString() + paginacao.toString()));

				HttpResponse response = client.execute(request);

				BufferedReader in = new BufferedReader(new InputStreamReader(response.getEntity().getContent(), "UTF-8"));

				StringBuffer sb = new StringBuffer("");
				String line = "";

				while ((line = in.readLine()) != null) {
					sb.append(line + NL);
				}

				in.close();

				String page = sb.toString();

				String []itens = page.split("<noticia>");
				// As in the games list, element 0 comes before the first <noticia> and is skipped,
				// and a missing tag makes substring throw into the catch. The marker is appended
				// only while shown plus new items stay under 1000. For example, 990 shown and 20
				// new gives 1010, so no marker is added and paging stops. The marker is also
				// appended when this page brought no items.
				if(itens!=null && itens.length>0){
					String id, data, fonte, titulo;
					for(int i=1; i<itens.length; i++){
						id = itens[i].substring(itens[i].indexOf("<id>")+"<id>".length(), itens[i].indexOf("</id>"));
						data = itens[i].substring(itens[i].indexOf("<data>")+"<data>".length(), itens[i].indexOf("</data>"));
						fonte = itens[i].substring(itens[i].indexOf("<fonte>")+"<fonte>".length(), itens[i].indexOf("</fonte>"));
						titulo = itens[i].substring(itens[i].indexOf("<titulo>")+"<titulo>".length(), itens[i].indexOf("</titulo>"));

						noticias.add(new NoticiaItem(id, data, fonte, titulo));
					}

					// Adds the marker row with empty fields; the item click handler knows it by its
					// empty id.
					if(listaNoticias.size() + noticias.size()<1000)
						noticias.add(new NoticiaItem("", "", "", "Carregar notícias antigas"));
					carregouOk = true;
				}
			} catch (Exception e) {
				carregouOk = false;
			} finally {
				// Handler appends the page only when carregouOk is true.
				handler.sendMessage(handler.obtainMessage(0, noticias));
			}
		}
	}

}
