/*
 * Shows a league standings table. onCreate opens a cancelable progress dialog, wires the Back and
 * Refresh buttons, requests a banner ad and starts a LeitorClassificacao thread. That thread
 * downloads the standings for the championship alias in the string resources and cuts the text at
 * each "<time>" marker. It pulls six tagged values per team into parallel arrays, sets carregouOk
 * and then posts a message to the handler. The handler runs on the UI thread and either copies
 * rows 1 to 20 into the layout's TextViews or shows an error dialog whose exits close the
 * activity. Refresh repeats the same dialog, thread and handler cycle.
 */
package br.com.dralezo;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.URI;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;

/**
 * Fields are shared between the UI thread and LeitorClassificacao: the arrays and carregouOk are
 * written by the reader thread and read by the handler once the reader has posted its message.
 */
public class ClassificacaoActivity extends Activity {
	
	/**
	 * Platform line separator, set in onCreate before any reader thread starts; it is appended
	 * after every downloaded line and splits the two lines of the error message.
	 */
	String NL;
	/**
	 * posicao, nome, pontos, jogos, vitorias and saldoGols are parallel arrays that each reader
	 * run rebuilds. Index i holds the i-th "<time>" entry of the response. Index 0 matches the
	 * text before the first marker and is never filled.
	 */
	String[] posicao;
	String[] nome;
	String[] pontos;
	String[] jogos;
	String[] vitorias;
	String[] saldoGols;

	// Progress dialog
	ProgressDialog progressDialog;
		
	// This activity
	Activity thisActivity;
	
	// Message handler
	Handler handler;
	
	// Data reader thread
	LeitorClassificacao leitorClassificacao;
	
	// Load status
	boolean carregouOk;
	 
  /**
   * The order of steps matters: NL and handler are assigned before the first reader thread starts
   * at the end of this method, because the thread uses NL while reading and its finally block
   * posts to handler.
   */
  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // Android accepts requestWindowFeature only before content is set, so this call must stay
    // ahead of setContentView.
    requestWindowFeature(Window.FEATURE_NO_TITLE);
    setContentView(R.layout.tela_classificacao);
    
    // Newline
    NL = System.getProperty("line.separator");
    
    // Set the current activity
    thisActivity = this;
    
  	// Show progress dialog		
		progressDialog = ProgressDialog.show(thisActivity, "Aguarde", "Carregando...", true, true);    
    
    // Create handler
    handler = new Handler()
    {
      // Runs on the main thread because the Handler was created in onCreate, which is what lets
      // the reader thread's results reach the views. The message's what value is never read;
      // carregouOk alone decides between filling the table and reporting failure.
      @Override
      public void handleMessage(Message msg)
      {
        // An exception while updating the views is caught and dropped below, so any rows set
        // before it keep their new text.
        try
        {
          // The reader thread writes carregouOk and the arrays before it posts the message that
          // triggers this call, so they are read here only after that run has finished.
          if (carregouOk)
          {
        	// The layout rows posicao1..posicao20 map directly to array indexes 1..20. The arrays
        	// therefore need at least 21 slots, meaning at least 20 "<time>" entries; the reader
        	// reports a load with fewer as failed.
        	TextView posicao1 = (TextView) findViewById(R.id.posicao1);
        	posicao1.setText(posicao[1]);
        	
         	TextView time1 = (TextView) findViewById(R.id.time1);
         	time1.setText(nome[1]);
         	
         	TextView pontos1 = (TextView) findViewById(R.id.pontos1);
         	pontos1.setText(pontos[1]);
         	
        	TextView jogos1 = (TextView) findViewById(R.id.jogos1);
         	jogos1.setText(jogos[1]);
         	
         	TextView vitorias1 = (TextView) findViewById(R.id.vitorias1);
         	vitorias1.setText(vitorias[1]);
         	
         	TextView saldoGols1 = (TextView) findViewById(R.id.saldoGols1);
         	saldoGols1.setText(saldoGols[1]);

        	// Row 2 starts here. Rows 3 to 20 below repeat the same six lookups with their own
        	// index, so every column of a row comes from the same "<time>" chunk.
        	TextView posicao2 = (TextView) findViewById(R.id.posicao2);
        	posicao2.setText(posicao[2]);
        	
         	TextView time2 = (TextView) findViewById(R.id.time2);
         	time2.setText(nome[2]);
         	
         	TextView pontos2 = (TextView) findViewById(R.id.pontos2);
         	pontos2.setText(pontos[2]);
         	
        	TextView jogos2 = (TextView) findViewById(R.id.jogos2);
         	jogos2.setText(jogos[2]);
         	
         	TextView vitorias2 = (TextView) findViewById(R.id.vitorias2);
         	vitorias2.setText(vitorias[2]);
         	
         	TextView saldoGols2 = (TextView) findViewById(R.id.saldoGols2);
         	saldoGols2.setText(saldoGols[2]);
         	
        	TextView posicao3 = (TextView) findViewById(R.id.posicao3);
        	posicao3.setText(posicao[3]);
        	
         	TextView time3 = (TextView) findViewById(R.id.time3);
         	time3.setText(nome[3]);
         	
         	TextView pontos3 = (TextView) findViewById(R.id.pontos3);
         	pontos3.setText(pontos[3]);
         	
        	TextView jogos3 = (TextView) findViewById(R.id.jogos3);
         	jogos3.setText(jogos[3]);
         	
         	TextView vitorias3 = (TextView) findViewById(R.id.vitorias3);
         	vitorias3.setText(vitorias[3]);
         	
         	TextView saldoGols3 = (TextView) findViewById(R.id.saldoGols3);
         	saldoGols3.setText(saldoGols[3]);
         	
        	TextView posicao4 = (TextView) findViewById(R.id.posicao4);
        	posicao4.setText(posicao[4]);
        	
         	TextView time4 = (TextView) findViewById(R.id.time4);
         	time4.setText(nome[4]);
         	
         	TextView pontos4 = (TextView) findViewById(R.id.pontos4);
         	pontos4.setText(pontos[4]);
         	
        	TextView jogos4 = (TextView) findViewById(R.id.jogos4);
         	jogos4.setText(jogos[4]);
         	
         	TextView vitorias4 = (TextView) findViewById(R.id.vitorias4);
         	vitorias4.setText(vitorias[4]);
         	
         	TextView saldoGols4 = (TextView) findViewById(R.id.saldoGols4);
         	saldoGols4.setText(saldoGols[4]);
         	
        	TextView posicao5 = (TextView) findViewById(R.id.posicao5);
        	posicao5.setText(posicao[5]);
        	
         	TextView time5 = (TextView) findViewById(R.id.time5);
         	time5.setText(nome[5]);
         	
         	TextView pontos5 = (TextView) findViewById(R.id.pontos5);
         	pontos5.setText(pontos[5]);
         	
        	TextView jogos5 = (TextView) findViewById(R.id.jogos5);
         	jogos5.setText(jogos[5]);
         	
         	TextView vitorias5 = (TextView) findViewById(R.id.vitorias5);
         	vitorias5.setText(vitorias[5]);
         	
         	TextView saldoGols5 = (TextView) findViewById(R.id.saldoGols5);
         	saldoGols5.setText(saldoGols[5]);
         	
        	TextView posicao6 = (TextView) findViewById(R.id.posicao6);
        	posicao6.setText(posicao[6]);
        	
         	TextView time6 = (TextView) findViewById(R.id.time6);
         	time6.setText(nome[6]);
         	
         	TextView pontos6 = (TextView) findViewById(R.id.pontos6);
         	pontos6.setText(pontos[6]);
         	
        	TextView jogos6 = (TextView) findViewById(R.id.jogos6);
         	jogos6.setText(jogos[6]);
         	
         	TextView vitorias6 = (TextView) findViewById(R.id.vitorias6);
         	vitorias6.setText(vitorias[6]);
         	
         	TextView saldoGols6 = (TextView) findViewById(R.id.saldoGols6);
         	saldoGols6.setText(saldoGols[6]);
         	
        	TextView posicao7 = (TextView) findViewById(R.id.posicao7);
        	posicao7.setText(posicao[7]);
        	
         	TextView time7 = (TextView) findViewById(R.id.time7);
         	time7.setText(nome[7]);
         	
         	TextView pontos7 = (TextView) findViewById(R.id.pontos7);
         	pontos7.setText(pontos[7]);
         	
        	TextView jogos7 = (TextView) findViewById(R.id.jogos7);
         	jogos7.setText(jogos[7]);
         	
         	TextView vitorias7 = (TextView) findViewById(R.id.vitorias7);
         	vitorias7.setText(vitorias[7]);
         	
         	TextView saldoGols7 = (TextView) findViewById(R.id.saldoGols7);
         	saldoGols7.setText(saldoGols[7]);
         	
        	TextView posicao8 = (TextView) findViewById(R.id.posicao8);
        	posicao8.setText(posicao[8]);
        	
         	TextView time8 = (TextView) findViewById(R.id.time8);
         	time8.setText(nome[8]);
         	
         	TextView pontos8 = (TextView) findViewById(R.id.pontos8);
         	pontos8.setText(pontos[8]);
         	
        	TextView jogos8 = (TextView) findViewById(R.id.jogos8);
         	jogos8.setText(jogos[8]);
         	
         	TextView vitorias8 = (TextView) findViewById(R.id.vitorias8);
         	vitorias8.setText(vitorias[8]);
         	
         	TextView saldoGols8 = (TextView) findViewById(R.id.saldoGols8);
         	saldoGols8.setText(saldoGols[8]);
         	
        	TextView posicao9 = (TextView) findViewById(R.id.posicao9);
        	posicao9.setText(posicao[9]);
        	
         	TextView time9 = (TextView) findViewById(R.id.time9);
         	time9.setText(nome[9]);
         	
         	TextView pontos9 = (TextView) findViewById(R.id.pontos9);
         	pontos9.setText(pontos[9]);
         	
        	TextView jogos9 = (TextView) findViewById(R.id.jogos9);
         	jogos9.setText(jogos[9]);
         	
         	TextView vitorias9 = (TextView) findViewById(R.id.vitorias9);
         	vitorias9.setText(vitorias[9]);
         	
         	TextView saldoGols9 = (TextView) findViewById(R.id.saldoGols9);
         	saldoGols9.setText(saldoGols[9]);
         	
        	TextView posicao10 = (TextView) findViewById(R.id.posicao10);
        	posicao10.setText(posicao[10]);
        	
         	TextView time10 = (TextView) findViewById(R.id.time10);
         	time10.setText(nome[10]);
         	
         	TextView pontos10 = (TextView) findViewById(R.id.pontos10);
         	pontos10.setText(pontos[10]);
         	
        	TextView jogos10 = (TextView) findViewById(R.id.jogos10);
         	jogos10.setText(jogos[10]);
         	
         	TextView vitorias10 = (TextView) findViewById(R.id.vitorias10);
         	vitorias10.setText(vitorias[10]);
         	
         	TextView saldoGols10 = (TextView) findViewById(R.id.saldoGols10);
         	saldoGols10.setText(saldoGols[10]);
         	
        	TextView posicao11 = (TextView) findViewById(R.id.posicao11);
        	posicao11.setText(posicao[11]);
        	
         	TextView time11 = (TextView) findViewById(R.id.time11);
         	time11.setText(nome[11]);
         	
         	TextView pontos11 = (TextView) findViewById(R.id.pontos11);
         	pontos11.setText(pontos[11]);
         	
        	TextView jogos11 = (TextView) findViewById(R.id.jogos11);
         	jogos11.setText(jogos[11]);
         	
         	TextView vitorias11 = (TextView) findViewById(R.id.vitorias11);
         	vitorias11.setText(vitorias[11]);
         	
         	TextView saldoGols11 = (TextView) findViewById(R.id.saldoGols11);
         	saldoGols11.setText(saldoGols[11]);
         	
        	TextView posicao12 = (TextView) findViewById(R.id.posicao12);
        	posicao12.setText(posicao[12]);
        	
         	TextView time12 = (TextView) findViewById(R.id.time12);
         	time12.setText(nome[12]);
         	
         	TextView pontos12 = (TextView) findViewById(R.id.pontos12);
         	pontos12.setText(pontos[12]);
         	
        	TextView jogos12 = (TextView) findViewById(R.id.jogos12);
         	jogos12.setText(jogos[12]);
         	
         	TextView vitorias12 = (TextView) findViewById(R.id.vitorias12);
         	vitorias12.setText(vitorias[12]);
         	
         	TextView saldoGols12 = (TextView) findViewById(R.id.saldoGols12);
         	saldoGols12.setText(saldoGols[12]);
         	
        	TextView posicao13 = (TextView) findViewById(R.id.posicao13);
        	posicao13.setText(posicao[13]);
        	
         	TextView time13 = (TextView) findViewById(R.id.time13);
         	time13.setText(nome[13]);
         	
         	TextView pontos13 = (TextView) findViewById(R.id.pontos13);
         	pontos13.setText(pontos[13]);
         	
        	TextView jogos13 = (TextView) findViewById(R.id.jogos13);
         	jogos13.setText(jogos[13]);
         	
         	TextView vitorias13 = (TextView) findViewById(R.id.vitorias13);
         	vitorias13.setText(vitorias[13]);
         	
         	TextView saldoGols13 = (TextView) findViewById(R.id.saldoGols13);
         	saldoGols13.setText(saldoGols[13]);
         	
        	TextView posicao14 = (TextView) findViewById(R.id.posicao14);
        	posicao14.setText(posicao[14]);
        	
         	TextView time14 = (TextView) findViewById(R.id.time14);
         	time14.setText(nome[14]);
         	
         	TextView pontos14 = (TextView) findViewById(R.id.pontos14);
         	pontos14.setText(pontos[14]);
         	
        	TextView jogos14 = (TextView) findViewById(R.id.jogos14);
         	jogos14.setText(jogos[14]);
         	
         	TextView vitorias14 = (TextView) findViewById(R.id.vitorias14);
         	vitorias14.setText(vitorias[14]);
         	
         	TextView saldoGols14 = (TextView) findViewById(R.id.saldoGols14);
         	saldoGols14.setText(saldoGols[14]);
         	
        	TextView posicao15 = (TextView) findViewById(R.id.posicao15);
        	posicao15.setText(posicao[15]);
        	
         	TextView time15 = (TextView) findViewById(R.id.time15);
         	time15.setText(nome[15]);
         	
         	TextView pontos15 = (TextView) findViewById(R.id.pontos15);
         	pontos15.setText(pontos[15]);
         	
        	TextView jogos15 = (TextView) findViewById(R.id.jogos15);
         	jogos15.setText(jogos[15]);
         	
         	TextView vitorias15 = (TextView) findViewById(R.id.vitorias15);
         	vitorias15.setText(vitorias[15]);
         	
         	TextView saldoGols15 = (TextView) findViewById(R.id.saldoGols15);
         	saldoGols15.setText(saldoGols[15]);
         	
        	TextView posicao16 = (TextView) findViewById(R.id.posicao16);
        	posicao16.setText(posicao[16]);
        	
         	TextView time16 = (TextView) findViewById(R.id.time16);
         	time16.setText(nome[16]);
         	
         	TextView pontos16 = (TextView) findViewById(R.id.pontos16);
         	pontos16.setText(pontos[16]);
         	
        	TextView jogos16 = (TextView) findViewById(R.id.jogos16);
         	jogos16.setText(jogos[16]);
         	
         	TextView vitorias16 = (TextView) findViewById(R.id.vitorias16);
         	vitorias16.setText(vitorias[16]);
         	
         	TextView saldoGols16 = (TextView) findViewById(R.id.saldoGols16);
         	saldoGols16.setText(saldoGols[16]);
         	
        	TextView posicao17 = (TextView) findViewById(R.id.posicao17);
        	posicao17.setText(posicao[17]);
        	
         	TextView time17 = (TextView) findViewById(R.id.time17);
         	time17.setText(nome[17]);
         	
         	TextView pontos17 = (TextView) findViewById(R.id.pontos17);
         	pontos17.setText(pontos[17]);
         	
        	TextView jogos17 = (TextView) findViewById(R.id.jogos17);
         	jogos17.setText(jogos[17]);
         	
         	TextView vitorias17 = (TextView) findViewById(R.id.vitorias17);
         	vitorias17.setText(vitorias[17]);
         	
         	TextView saldoGols17 = (TextView) findViewById(R.id.saldoGols17);
         	saldoGols17.setText(saldoGols[17]);
         	
        	TextView posicao18 = (TextView) findViewById(R.id.posicao18);
        	posicao18.setText(posicao[18]);
        	
         	TextView time18 = (TextView) findViewById(R.id.time18);
         	time18.setText(nome[18]);
         	
         	TextView pontos18 = (TextView) findViewById(R.id.pontos18);
         	pontos18.setText(pontos[18]);
         	
        	TextView jogos18 = (TextView) findViewById(R.id.jogos18);
         	jogos18.setText(jogos[18]);
         	
         	TextView vitorias18 = (TextView) findViewById(R.id.vitorias18);
         	vitorias18.setText(vitorias[18]);
         	
         	TextView saldoGols18 = (TextView) findViewById(R.id.saldoGols18);
         	saldoGols18.setText(saldoGols[18]);
         	
        	TextView posicao19 = (TextView) findViewById(R.id.posicao19);
        	posicao19.setText(posicao[19]);
        	
         	TextView time19 = (TextView) findViewById(R.id.time19);
         	time19.setText(nome[19]);
         	
         	TextView pontos19 = (TextView) findViewById(R.id.pontos19);
         	pontos19.setText(pontos[19]);
         	
        	TextView jogos19 = (TextView) findViewById(R.id.jogos19);
         	jogos19.setText(jogos[19]);
         	
         	TextView vitorias19 = (TextView) findViewById(R.id.vitorias19);
         	vitorias19.setText(vitorias[19]);
         	
         	TextView saldoGols19 = (TextView) findViewById(R.id.saldoGols19);
         	saldoGols19.setText(saldoGols[19]);
         	
        	// Row 20 is the last row the layout has. Any array entries past index 20, from a
        	// response with more teams, are not shown.
        	TextView posicao20 = (TextView) findViewById(R.id.posicao20);
        	posicao20.setText(posicao[20]);
        	
         	TextView time20 = (TextView) findViewById(R.id.time20);
         	time20.setText(nome[20]);
         	
         	TextView pontos20 = (TextView) findViewById(R.id.pontos20);
         	pontos20.setText(pontos[20]);
         	
        	TextView jogos20 = (TextView) findViewById(R.id.jogos20);
         	jogos20.setText(jogos[20]);
         	
         	TextView vitorias20 = (TextView) findViewById(R.id.vitorias20);
         	vitorias20.setText(vitorias[20]);
         	
         	TextView saldoGols20 = (TextView) findViewById(R.id.saldoGols20);
         	saldoGols20.setText(saldoGols[20]);
            
            // The dialog is dismissed only after all twenty rows are filled.
            progressDialog.dismiss();
          }
          else
          {
            // The progress dialog is closed before the alert is built, so only the error message
            // remains on screen.
            progressDialog.dismiss();
            
            // Build dialog
            AlertDialog.Builder builder = new AlertDialog.Builder(thisActivity);
            // NL puts the hint about the Internet connection on its own line.
            builder.setMessage("Falha ao carregar a classificação." + NL + "Verifique sua conexão com a Internet.");
            builder.setCancelable(true);
            // Voltar is the alert's only button, and it closes the screen rather than retrying the
            // download.
            builder.setPositiveButton("Voltar", new DialogInterface.OnClickListener()
            {
              public void onClick(DialogInterface dialog, int id)
              {
                finish();
              }
            });
            // Cancelling the alert, for example with the back key, also runs finish. Leaving the
            // alert by either route therefore closes the activity rather than showing an empty
            // table.
            builder.setOnCancelListener(new DialogInterface.OnCancelListener()
            {
              public void onCancel(DialogInterface dialog)
              {
                finish();
              }
            });
            AlertDialog alert = builder.create();
            alert.show();
          }
        }
        catch (Exception ex)
        {
        }
      }
    };

    // Back closes the screen by finishing the activity.
    Button btnBack = (Button) findViewById(R.id.btnBack);
    btnBack.setOnClickListener(new Button.OnClickListener()
    {
      @Override
      public void onClick(View v)
      {
        finish();
      }
    });

    // Add click event to the Refresh button
    Button btnRefresh = (Button) findViewById(R.id.btnRefresh);
    // Each refresh builds a new LeitorClassificacao because a Java Thread can be started only
    // once. The new progress dialog replaces the one in progressDialog, so the handler dismisses
    // this one when the run completes.
    btnRefresh.setOnClickListener(new Button.OnClickListener()
    {
      @Override
      public void onClick(View v)
      {
        // Show progress dialog
        progressDialog = ProgressDialog.show(thisActivity, "Aguarde", "Carregando...", true, true);
        
        // Start data thread
        leitorClassificacao = new LeitorClassificacao();
        leitorClassificacao.start();
      }
    });

    // Admob
    try
    {
      // Look up the AdView as a resource and load a request.
      AdView adView = (AdView) this.findViewById(R.id.adView);
      // Any failure while finding the AdView or loading the request is caught and ignored, so the
      // ad never blocks the standings load that follows.
      AdRequest adRequest = new AdRequest.Builder().build();
      adView.loadAd(adRequest);
    }
    catch (Exception ex)
    {
    }
    
    // Start data thread
    new LeitorClassificacao().start();
  }

  /**
   * Fetches and parses the standings off the UI thread and writes the activity's arrays and
   * carregouOk. Its finally block posts one message per run, so every run ends in handleMessage
   * whether it succeeded or failed.
   */
  class LeitorClassificacao extends Thread {
    public void run()
    {
      super.run();
      
      try
      {
        // Any failure from here on leads to the catch below and is reported as a failed load,
        // whether it comes from the network, an unexpected body or a missing tag.
        HttpClient httpclient = new DefaultHttpClient();
        HttpGet request = new HttpGet();

        // The championship alias is concatenated into the query as is. A value with characters
        // that a URI cannot hold makes the URI constructor throw, which ends as a failed load.
        String aliasCampeonato = getString(R.string.aliasCampeonato);

        request.setURI(new URI("http://www.tabelaesportiva.example/Conteudo/DetalhaClassificacao?campeonato=" + aliasCampeonato));
        
        // Any body returned is parsed the same way. A body without enough markers either fails the
        // count check below or throws while parsing.
        HttpResponse response = httpclient.execute(request);

        // The body is decoded as UTF-8, so accented team names display correctly only when the
        // server sends UTF-8.
        BufferedReader in = new BufferedReader(
        new InputStreamReader(response.getEntity().getContent(), "UTF-8"));
        String line = "";
        StringBuffer sb = new StringBuffer("");
        while ((line = in.readLine()) != null)
        {
          // readLine drops line terminators, so NL is added back. Values whose tags span lines
          // keep that separator in the displayed text.
          sb.append(line + NL);
        }
        in.close();
        // Example: a body "head<time>A<time>B" splits into ["head", "A", "B"]. Chunk 0 is the
        // preamble and chunks 1 and 2 are the two teams, which is why each array is sized
        // dados.length.
        String[] dados = sb.toString().split("<time>");
        posicao = new String[dados.length];
        nome = new String[dados.length];
        pontos = new String[dados.length];
        jogos = new String[dados.length];
        vitorias = new String[dados.length];
        saldoGols = new String[dados.length];
        // split always returns at least one element; with no "<time>" tag the arrays have length 1.
        if (dados != null && dados.length > 0)
        {
          // The loop starts at 1 to skip the preamble chunk; each later chunk is one team, in
          // response order.
          for (int i = 1; i < dados.length; i++)
          {
            // Each field is the text between the first opening and closing tag in the chunk. For
            // "<posicao>3</posicao>", indexOf returns 0, adding the tag length 9 gives 9, and the
            // closing tag starts at 10, so the value is "3". A missing closing tag gives -1 as the
            // end index, substring throws, and the catch turns that into a failed load.
            posicao[i] = dados[i].substring(dados[i].indexOf("<posicao>") + "<posicao>".length(), dados[i].indexOf("</posicao>"));
            nome[i] = dados[i].substring(dados[i].indexOf("<nome>") + "<nome>".length(), dados[i].indexOf("</nome>"));
            pontos[i] = dados[i].substring(dados[i].indexOf("<pontos>") + "<pontos>".length(), dados[i].indexOf("</pontos>"));
            jogos[i] = dados[i].substring(dados[i].indexOf("<jogos>") + "<jogos>".length(), dados[i].indexOf("</jogos>"));
            vitorias[i] = dados[i].substring(dados[i].indexOf("<vitorias>") + "<vitorias>".length(), dados[i].indexOf("</vitorias>"));
            saldoGols[i] = dados[i].substring(dados[i].indexOf("<saldoGols>") + "<saldoGols>".length(), dados[i].indexOf("</saldoGols>"));
          }
          
          // The flag is set only after every chunk has parsed, so the handler never sees it true
          // with partly filled arrays from this run; fewer than twenty teams fill no table.
          carregouOk = dados.length > 20;
        }
      }
      catch (Exception ex)
      {
        // Any failure clears the flag, including one that happens after the arrays were replaced
        // by a partly parsed run, so the handler shows the error dialog instead of partial data.
        carregouOk = false;
      }
      finally
      {
        // Posting from finally means the handler runs after both success and failure. Without it,
        // the progress dialog would stay open after an error.
        handler.sendEmptyMessage(0);
      }
    }
  }
}
