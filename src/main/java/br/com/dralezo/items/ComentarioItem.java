package br.com.dralezo.items;

/**
 * One comment row: the id that pages the wall, its author, text and date.
 */
public class ComentarioItem {

	/**
	 * Kept as text as the server sends it; the tests that check paging order parse it as a whole
	 * number.
	 */
	private String id;
	private String autor;
	private String texto;
	private String data;

	public ComentarioItem(String id, String autor, String texto, String data) {
		this.id = id;
		this.autor = autor;
		this.texto = texto;
		this.data = data;
	}

	public String getId() {
		return id;
	}

	public String getAutor() {
		return autor;
	}

	public String getTexto() {
		return texto;
	}

	public String getData() {
		return data;
	}
}
