/*
 * Serializable parameter holder for one exchange: a record id and a count as strings, and an
 * amount that stays 0.0 until set.
 */
package com.drarelix.app.bean;

import java.io.Serializable;

public class ExchgProdParam  implements Serializable{

	public String record_id;
	public String exchNum;
	public double exchAmt = 0.0D;
}
