/*
 * Binds a list of ComentarioItem objects to list rows. getCount reports the list's size, and
 * getView inflates the item_comentario layout for one position and copies that item's author, text
 * and date into its three text fields.
 */
package br.com.dralezo.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import br.com.dralezo.R;
import br.com.dralezo.items.ComentarioItem;

import java.util.List;

public class ComentarioAdapter extends BaseAdapter {

	private LayoutInflater layoutInflater;
    private List<ComentarioItem> items;

    public ComentarioAdapter(Context context, List<ComentarioItem> items) {
    	// The list is kept, not copied, so later changes to it change the count and rows the
    	// adapter reports.
    	this.items = items;
    	layoutInflater = LayoutInflater.from(context);
	}

	public int getCount() {
        return items.size();
    }

    public Object getItem(int i) {
        return null;
    }

    public long getItemId(int i) {
        return 0;
    }

    public View getView(int i, View view, ViewGroup viewGroup) {
        // The position must lie from 0 to getCount() minus 1, because List.get throws
        // IndexOutOfBoundsException otherwise.
        ComentarioItem item = items.get(i);
        
        view = layoutInflater.inflate(R.layout.item_comentario, null);
        
        // Defina o autor, a data e o texto do comentário, valores obtidos da classe ComentarioItem
        TextView txtAutorComentario = (TextView) view.findViewById(R.id.txtAutorComentario);
        txtAutorComentario.setText(item.getAutor());

        TextView txtTextoComentario = (TextView) view.findViewById(R.id.txtTextoComentario);
        txtTextoComentario.setText(item.getTexto());

        TextView txtDataComentario = (TextView) view.findViewById(R.id.txtDataComentario);
        txtDataComentario.setText(item.getData());

        return view;
    }
}
