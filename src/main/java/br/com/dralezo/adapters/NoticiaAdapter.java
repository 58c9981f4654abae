/*
 * Binds a list of NoticiaItem objects to list rows. getCount reports the list's size, and getView
 * inflates the item_noticia layout for one position and fills its date, source and title fields
 * from that item.
 */
package br.com.dralezo.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import br.com.dralezo.R;
import br.com.dralezo.items.NoticiaItem;

import java.util.List;

public class NoticiaAdapter extends BaseAdapter {

	private LayoutInflater layoutInflater;
	private List<NoticiaItem> items;

	public NoticiaAdapter(Context context, List<NoticiaItem> items) {
		this.items = items;
		layoutInflater = LayoutInflater.from(context);
	}

	public int getCount() {
		return items.size();
	}

	public Object getItem(int i) {
		// Every position yields null here and id 0 below, so items cannot be fetched back through
		// the adapter.
		return null;
	}

	public long getItemId(int i) {
		return 0;
	}

	public View getView(int i, View view, ViewGroup viewGroup) {
		// The position must be between 0 and getCount() minus 1, or List.get throws
		// IndexOutOfBoundsException.
		NoticiaItem item = items.get(i);

		view = layoutInflater.inflate(R.layout.item_noticia, null);

		// Defina a data, a fonte e o título da notícia, valores obtidos da classe NoticiaItem
		TextView txtLinhaData = (TextView) view.findViewById(R.id.txtLinhaData);
		txtLinhaData.setText(item.getData());

		TextView txtLinhaFonte = (TextView) view.findViewById(R.id.txtLinhaFonte);
		txtLinhaFonte.setText(item.getFonte());

		TextView txtLinhaTitulo = (TextView) view.findViewById(R.id.txtLinhaTitulo);
		txtLinhaTitulo.setText(item.getTitulo());

		return view;
	}
}
