/*
 * Shows the start menu in a window without a title bar and, when a row is tapped, starts the
 * screen class found at that row's index in telas. The click position indexes telas directly, so
 * the rows MenuAdapter supplies must keep the same order and count as this array.
 */
package br.com.dralezo;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ListView;

import br.com.dralezo.adapters.MenuAdapter;

/**
 * Start screen: the MenuAdapter rows open, in the adapter's order, the news list, the games, the
 * league table and the comment wall.
 */
public class HomeActivity extends Activity {

	Activity thisActivity;
	Intent intent;
	Class<?>[] telas = { ListaNoticiasActivity.class, ListaJogosActivity.class,
			ClassificacaoActivity.class, ListaComentariosActivity.class };

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// requestWindowFeature has to run before setContentView, because Android throws once
		// content has been added to the window.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);

		thisActivity = this;

		setContentView(R.layout.tela_home);

		ListView lv = (ListView) findViewById(R.id.lstMenu);
		lv.setAdapter(new MenuAdapter(thisActivity));
		lv.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				intent = new Intent(thisActivity, telas[position]);
				startActivity(intent);
			}
		});
	}
}
