/*
 * Collects a user's name, e-mail and state, checks them on the main thread, then posts them as a
 * form from a worker thread and reports the server's answer. The save button validates the input
 * and starts a Cadastrar thread. That thread sets carregouOk and msgRetorno and, whatever happens,
 * sends one empty message to handler. Handler reads those two fields on the main thread and either
 * closes the screen or shows an error dialog. The UI fills nome, email and estado before the
 * thread starts, and the thread only reads them.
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
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Spinner;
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

public class CadastroActivity extends Activity {
	
	ProgressDialog progressDialog;
	String msgRetorno;
	Activity thisActivity;
	Handler handler;
	boolean carregouOk;
	String nome;
	String email;
	String estado;
	boolean aceitouTermoUso;
	/**
	 * System line separator, used both to join the lines of the server reply and to split the
	 * default error message into two lines.
	 */
	String NL;
	Intent intent;
	Cadastrar cadastrar;
	
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.tela_cadastro);
        this.thisActivity = this;
        this.NL = System.getProperty("line.separator");
        
        AccountManager mgr = AccountManager.get(this);
		Account[] accts = mgr.getAccountsByType("com.google");
		// Only the first account of type com.google pre-fills the e-mail box. With no such account
		// the box keeps its layout text, and the save button reads whatever the user types.
		if( accts != null && accts.length > 0 ) {
			this.email = accts[0].name;
			EditText txtEmail = (EditText)this.findViewById(R.id.txtEmail);
			txtEmail.setText(this.email);
		}
		// Keeps the soft keyboard closed when the screen opens, even though the form starts with
		// text fields.
		this.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
		
		// Elementos da tela
		this.handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				// Runs on the main thread because the handler was created in onCreate, and it
				// reads the carregouOk and msgRetorno values the worker left.
				try {
					// mostra mensagem de acordo com retorno do servidor
					if( carregouOk ) {
						progressDialog.dismiss();
						// Informa o sucesso do cadastro
						Toast.makeText(thisActivity, "Cadastro realizado com sucesso.", Toast.LENGTH_LONG).show();
						// fecha a tela de cadastro
						finish();
					} else {
						progressDialog.dismiss();
						AlertDialog.Builder builder = new AlertDialog.Builder(thisActivity);
						// msgRetorno holds the server's own text when it answered something other
						// than ok. It is null after a network or parsing failure, which falls back
						// to the connection message below.
						if( msgRetorno != null ) {
							builder.setMessage(msgRetorno);
						} else {
							builder.setMessage("Falha ao salvar seus dados." + NL + "Verifique sua conexão com a Internet.");
						}
						builder.setCancelable(true);
						// Both the button and cancelling only close the dialog, so the form stays
						// filled and the user can try again.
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
		
		final Spinner cmbEstado = (Spinner)this.findViewById(R.id.cmbEstado);
		ArrayAdapter<CharSequence> adapterEstado = ArrayAdapter.createFromResource(this, R.array.lblListaEstados, android.R.layout.simple_spinner_item);
		adapterEstado.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		cmbEstado.setAdapter(adapterEstado);
		cmbEstado.setOnItemSelectedListener(new Spinner.OnItemSelectedListener() {
			public void onItemSelected(AdapterView<?> parent, View v, int position, long id) {
				// estado holds the label of the chosen item, not its position. It stays null until
				// the spinner reports a selection, and the save check treats null as a missing
				// field.
				estado = parent.getItemAtPosition(position).toString();
			}
			public void onNothingSelected(AdapterView<?> parent) {
			}
		});

		
		Button btnSave = (Button)this.findViewById(R.id.btnSave);
        btnSave.setOnClickListener(new OnClickListener() {
			
			public void onClick(View arg0) {
				EditText txtNome = (EditText)CadastroActivity.this.findViewById(R.id.txtNome);
		        nome = txtNome.getText().toString();
		        EditText txtEmail = (EditText)CadastroActivity.this.findViewById(R.id.txtEmail);
		        email = txtEmail.getText().toString();
		        CheckBox chkTermoUso = (CheckBox)CadastroActivity.this.findViewById(R.id.chkTermoUso);
		        // Each of the three values must have non-blank trimmed text. The terms box is
		        // checked only after that, so a blank field is reported first even when the box is
		        // also unticked.
		        if( nome == null || nome.trim().length() <= 0 ||
		        		email == null || email.trim().length() <= 0 ||
		        				estado == null || estado.trim().length() <= 0) {
					Toast.makeText(thisActivity, "Preencha todos os campos do cadastro", Toast.LENGTH_SHORT).show();
		        } else if (!chkTermoUso.isChecked()) {
		        	Toast.makeText(thisActivity, "Aceite as condições de uso para se cadastrar", Toast.LENGTH_SHORT).show();
		        } else {
		        	// Indeterminate and cancelable; handler dismisses it once the worker reports,
		        	// on success or failure.
		        	progressDialog = ProgressDialog.show(thisActivity, "Aguarde", "Salvando...", true, true);
		        	// A new thread is started per click, after nome and email have been read from
		        	// the boxes just above, so the worker sees this click's values.
		        	new Cadastrar().start();
		        }
			}
		});
        
        Button btnBack = (Button)this.findViewById(R.id.btnBack);
        btnBack.setOnClickListener(new OnClickListener() {
			
			public void onClick(View arg0) {
				finish();
			}
		});
        
        // Ad loading failures are swallowed, so the form still works without the banner.
        try {
	        AdView adView = (AdView)this.findViewById(R.id.adView);
	        AdRequest adRequest = new AdRequest.Builder().build();
	        adView.loadAd(adRequest);
        } catch( Exception e ) {
        	
        }
    }
    
    // Rotina para cadastrar um novo usuário
    class Cadastrar extends Thread {
    	public void run() {
    		super.run();
    		// Cleared first, so a message left by an earlier failed attempt is not shown for this
    		// one.
    		msgRetorno = null;
    		try {
    			HttpClient client = new DefaultHttpClient();
    			HttpPost request = new HttpPost();
    			String aliasTime = getString(R.string.aliasTime);
    	        request.setURI(new URI("https://www.placarweb.example/Conteudo/CadastroUsuario"));
    	        List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
    	        // Form fields sent: time from the aliasTime string resource, plus the three values
    	        // the user typed or chose.
    	        nameValuePairs.add(new BasicNameValuePair("time", aliasTime));
    	        nameValuePairs.add(new BasicNameValuePair("email", email));
    	        nameValuePairs.add(new BasicNameValuePair("nome", nome));
    	        nameValuePairs.add(new BasicNameValuePair("estado", estado));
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
    			// a reply "<resultado>ok</resultado>" the start is 0 + 11 = 11 and the end is 13,
    			// giving "ok". If either tag is missing, indexOf gives -1, substring throws, and
    			// the catch marks the save as failed.
    			String page = sb.toString();
    			// processa xml
    			String resultado = page.substring(page.indexOf("<resultado>") + "<resultado>".length(), page.indexOf("</resultado>"));
				if( resultado != null) {
					// Only the exact text ok counts as success. Any other text, such as an error
					// message from the server, becomes msgRetorno for the dialog.
					if( resultado.equals("ok") ) {
						carregouOk = true;
			        } else {
			        	carregouOk = false;
			        	msgRetorno = resultado;
			        }
				} else {
					carregouOk = false;
				}
    		} catch( Exception e ) {
    			// Covers network, I/O and parsing errors alike, and msgRetorno stays null, so the
    			// dialog shows the connection message. The finally block sends the message on
    			// every path, so the progress dialog is always dismissed.
    			carregouOk = false;
			} finally {
				// retorna controle para a activity
				handler.sendEmptyMessage(0);
			}
    	}
    }
}
