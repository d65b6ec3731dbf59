/*
 * Plain serializable holder of a store id and a given-away count, both kept as strings, with no
 * parsing of its own.
 */
package com.drarelix.app.bean;

import java.io.Serializable;

public class DntProd implements Serializable {

	public String store_id;
	public String gaveNum;

}
