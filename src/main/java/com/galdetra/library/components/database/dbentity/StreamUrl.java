package com.galdetra.library.components.database.dbentity;

/**
 * A saved stream address, one row of GenericDao's StreamUrl table.
 */
public class StreamUrl {

	/**
	 * The row key, given by GenericDao on save and load.
	 */
	private long id;

	private String url;

	/**
	 * For GenericDao, which builds the loaded rows by reflection.
	 */
	StreamUrl() {
	}

	public StreamUrl(String url) {
		this.url = url;
	}

	public String getUrl() {
		return url;
	}
}
