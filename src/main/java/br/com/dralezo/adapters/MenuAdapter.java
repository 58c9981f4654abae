/*
 * Builds a fixed four-row menu: each position pairs an icon from imgMenus with a label from
 * txtMenus, plus the same arrow image, in the item_home layout.
 */
package br.com.dralezo.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import br.com.dralezo.R;

public class MenuAdapter extends BaseAdapter {

	private LayoutInflater layoutInflater;

	/**
	 * Parallel to txtMenus, so entry n of each describes the same row; getCount uses this array's
	 * length, so txtMenus needs at least as many entries.
	 */
	public int[] imgMenus = { R.drawable.noticias, R.drawable.jogos,
			R.drawable.classificacao, R.drawable.mural };

	public int[] txtMenus = { R.string.btnNoticias, R.string.btnJogos,
			R.string.btnClassificacao, R.string.btnMural };

	public MenuAdapter(Context context) {
		layoutInflater = LayoutInflater.from(context);
	}

	public int getCount() {
		return imgMenus.length;
	}

	public Object getItem(int position) {
		// Returns the boxed drawable resource id; for example, position 1 gives R.drawable.jogos.
		return imgMenus[position];
	}

	public long getItemId(int position) {
		return 0;
	}

	public View getView(int position, View view, ViewGroup parent) {
		view = layoutInflater.inflate(R.layout.item_home, null);

		// Defina a imagem e o texto correto em cada item do ListView
		ImageView imgMenu = (ImageView) view.findViewById(R.id.imgMenu);
		imgMenu.setImageResource(imgMenus[position]);

		TextView txtMenu = (TextView) view.findViewById(R.id.txtMenu);
		txtMenu.setText(txtMenus[position]);

		ImageView imgSeta = (ImageView) view.findViewById(R.id.imgSeta);
		imgSeta.setImageResource(R.drawable.seta_menu);

		return view;
	}
}
