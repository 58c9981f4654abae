/*
 * Lets the user publish a comment tied to the e-mail of the device's first com.google account. The
 * publish button checks the text, shows a progress dialog and starts an EnviarComentario thread.
 * That thread posts the comment, sets carregouOk, cadastrar or msgRetorno from the server's
 * answer, and always messages handler afterwards. On the main thread, handler closes the screen on
 * success, offers to open CadastroActivity when the server asks for registration, or otherwise
 * shows an error dialog.
 */
package br.com.dralezo;

import android.accounts.Account;
import android.accounts.AccountManager;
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
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.URI;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;

public class ComentarioActivity extends Activity {

	ProgressDialog progressDialog;
	Activity thisActivity;
	Handler handler;
	Intent intent;
	String email;
	String texto;
	boolean carregouOk;
	String msgRetorno;
	EnviarComentario enviarComentario;
	String NL;
	/**
	 * Set by the worker when the server answers "cadastro"; each send starts it false again.
	 */
	boolean cadastrar;
	
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        this.setContentView(R.layout.tela_comentario);
        this.thisActivity = this;
        this.NL = System.getProperty("line.separator");
        
        final AccountManager mgr = AccountManager.get(this);
		Account[] accts = mgr.getAccountsByType("com.google");
		// The e-mail is never typed on this screen. It is taken from the first account of that
		// type and stays null when the device has none.
		if( accts != null && accts.length > 0 ) {
			this.email = accts[0].name;
		}
		this.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);

        this.handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				try {
					// mostra mensagem de acordo com retorno do servidor
					if( carregouOk ) {
						progressDialog.dismiss();
						finish();
					} else if(cadastrar){
						progressDialog.dismiss();
						AlertDialog.Builder builder = new AlertDialog.Builder(thisActivity);
						builder.setCancelable(true);
						builder.setMessage("Para enviar comentários você precisa se cadastrar.");
						builder.setNegativeButton("Cancelar", new DialogInterface.OnClickListener() {
							public void onClick(final DialogInterface dialog, final int id) {
								
							}
						});
						// Opens the registration screen on top of this one. This screen is not
						// finished here, so Back returns to it.
						builder.setPositiveButton("Cadastrar", new DialogInterface.OnClickListener() {
							public void onClick(final DialogInterface dialog, final int id) {
								intent = new Intent(thisActivity, CadastroActivity.class);
							    startActivity(intent);
							}
						});
						AlertDialog alert = builder.create();
						alert.show();
					} else {
						progressDialog.dismiss();
						AlertDialog.Builder builder = new AlertDialog.Builder(thisActivity);
						// msgRetorno is set only for a reply other than ok or cadastro. After an
						// exception it is null and the connection message is shown.
						if( msgRetorno != null ) {
							builder.setMessage(msgRetorno);
						} else {
							builder.setMessage("Falha ao enviar comentário." + NL + "Verifique sua conexão com a Internet.");
						}
						builder.setCancelable(true);
						builder.setPositiveButton("Voltar", new DialogInterface.OnClickListener() {
							public void onClick(final DialogInterface dialog, final int id) {
								
							}
						});
						builder.setOnCancelListener(new DialogInterface.OnCancelListener() {
							public void onCancel(final DialogInterface dialog) {
								
							}
						});
						AlertDialog alert = builder.create();
						alert.show();						
					}
				} catch( Exception e ) {
					
				}
			}
		};
		
        Button btnPublish = (Button)this.findViewById(R.id.btnPublish);
        btnPublish.setOnClickListener(new OnClickListener() {
			
			public void onClick(View arg0) {
				EditText txtComentario = (EditText)ComentarioActivity.this.findViewById(R.id.txtComentario);
		        texto = txtComentario.getText().toString();
		        // A comment made only of spaces counts as empty and is not sent.
		        if( texto == null || texto.trim().length() <= 0 ) {
					Toast.makeText(thisActivity, "Preencha o seu comentário", Toast.LENGTH_SHORT).show();
		        } else {
		        	// The dialog stays up until handler dismisses it in one of its three branches.
		        	progressDialog = ProgressDialog.show(thisActivity, "Aguarde", "Publicando...", true, true);
		        	new EnviarComentario().start();
		        }
			}
		});
        
        Button btnBack = (Button)this.findViewById(R.id.btnBack);
        btnBack.setOnClickListener(new OnClickListener() {
			
			public void onClick(View arg0) {
				finish();
			}
		});
        
        try {
	        AdView adView = (AdView)this.findViewById(R.id.adView);
	        AdRequest adRequest = new AdRequest.Builder().build();
	        adView.loadAd(adRequest);
        } catch( Exception e ) {
        	
        }
    }
    
    // Rotina para enviar um comentário
    class EnviarComentario extends Thread {
    	public void run() {
    		super.run();
    		// cadastrar and msgRetorno are reset before the request, so an answer from an earlier
    		// attempt is not acted on again.
    		cadastrar = false;
    		msgRetorno = null;
    		try {
    			HttpClient client = new DefaultHttpClient();
    			HttpPost request = new HttpPost();
    			String aliasTime = getString(R.string.aliasTime);
    	        request.setURI(new URI("https://www.placarweb.example/Conteudo/PublicaComentario"));
    	        List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
    	        // Posts time (from the aliasTime string resource), the account e-mail and the
    	        // comment text as a URL-encoded form.
    	        nameValuePairs.add(new BasicNameValuePair("time", aliasTime));
    	        nameValuePairs.add(new BasicNameValuePair("email", email));
    	        nameValuePairs.add(new BasicNameValuePair("texto", texto));
    	        request.setEntity(new UrlEncodedFormEntity(nameValuePairs));
    	        HttpResponse response = client.execute(request);
    			BufferedReader in = new BufferedReader(new InputStreamReader(response.getEntity().getContent(), "UTF-8"));
    			String line;
    			StringBuffer sb = new StringBuffer("");
    			while ((line = in.readLine()) != null) {
    			    sb.append(line + NL);
    			}
    			in.close();
    			// The answer is the text between the first <resultado> and </resultado> tags. For
    			// example, "<resultado>cadastro</resultado>" gives substring(11, 19) = "cadastro",
    			// which sets cadastrar. A missing tag makes substring throw and lands in the
    			// catch.
    			String page = sb.toString();
    			// processa xml
    			String resultado = page.substring(page.indexOf("<resultado>") + "<resultado>".length(), page.indexOf("</resultado>"));
				if( resultado != null) {
					if( resultado.equals("ok") ) {
						carregouOk = true;
			        } else if(resultado.equals("cadastro")){
			        	cadastrar = true;
			        } else {
			        	// Any other text is treated as a message from the server and shown as it
			        	// is in the error dialog.
			        	msgRetorno = resultado;
			        }
				}
    		} catch( Exception e ) {
    			// Network, I/O and parsing failures end here. The finally block still notifies
    			// handler, so the progress dialog is dismissed.
    			carregouOk = false;
			} finally {
				// retorna controle para a activity
				handler.sendEmptyMessage(0);
			}
    	}
    }
}
