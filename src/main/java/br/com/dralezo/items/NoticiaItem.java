package br.com.dralezo.items;

/**
 * One news row: the id that pages the list and opens the item, its date, source and title.
 */
public class NoticiaItem {

	private String id;
	private String data;
	private String fonte;
	private String titulo;

	/**
	 * The arguments come in the order id, date, source, title, and none is checked for null.
	 */
	public NoticiaItem(String id, String data, String fonte, String titulo) {
		this.id = id;
		this.data = data;
		this.fonte = fonte;
		this.titulo = titulo;
	}

	public String getId() {
		return id;
	}

	public String getData() {
		return data;
	}

	public String getFonte() {
		return fonte;
	}

	public String getTitulo() {
		return titulo;
	}
}
