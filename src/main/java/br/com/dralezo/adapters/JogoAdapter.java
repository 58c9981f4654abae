/*
 * Binds a list of JogoItem objects to list rows. getCount reports the list's size, and getView
 * inflates the item_jogo layout for one position and fills its description, date, teams and score
 * fields from that item.
 */
package br.com.dralezo.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import br.com.dralezo.R;
import br.com.dralezo.items.JogoItem;

import java.util.List;

public class JogoAdapter extends BaseAdapter {

	private LayoutInflater layoutInflater;
    private List<JogoItem> items;

    public JogoAdapter(Context context, List<JogoItem> items) {
    	// The caller's list is stored as is, so adding or removing items changes what getCount and
    	// getView return.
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
        JogoItem item = items.get(i);
        
        // A fresh row is inflated on every call, and the view passed in is not reused.
        view = layoutInflater.inflate(R.layout.item_jogo, null);
        
        // Defina o descriçao, a data, os times e o placar, valores obtidos da classe JogoItem
        TextView txtDescricaoJogo = (TextView) view.findViewById(R.id.txtDescricaoJogo);
        txtDescricaoJogo.setText(item.getDescricao());

        TextView txtDataJogo = (TextView) view.findViewById(R.id.txtDataJogo);
        txtDataJogo.setText(item.getData());

        TextView txtTimesJogo = (TextView) view.findViewById(R.id.txtTimesJogo);
        txtTimesJogo.setText(item.getTimes());

        TextView txtPlacarJogo = (TextView) view.findViewById(R.id.txtPlacarJogo);
        txtPlacarJogo.setText(item.getPlacar());
        
        return view;
    }
}
