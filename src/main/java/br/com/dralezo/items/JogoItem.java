/*
 * Holds one game row. The constructor fills it once and getters read it, with no setters. The id
 * is stored but has no getter, so only the other four fields reach callers.
 */
package br.com.dralezo.items;

/**
 * One game row: its description, date, teams and score.
 */
public class JogoItem {

	private String id;
	private String descricao;
	private String data;
	private String times;
	private String placar;

	public JogoItem(String id, String descricao, String data, String times, String placar) {
		this.id = id;
		this.descricao = descricao;
		this.data = data;
		this.times = times;
		this.placar = placar;
	}

	public String getDescricao() {
		return descricao;
	}

	public String getData() {
		return data;
	}

	public String getTimes() {
		return times;
	}

	public String getPlacar() {
		return placar;
	}
}
