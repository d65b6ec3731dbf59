/*
 * Plain serializable holder of a store id, a member code and a delivery count, all kept as
 * strings, with no parsing of its own.
 */
package com.drarelix.app.bean;

import java.io.Serializable;

public class CfmProd implements Serializable {

	public String storeId;
	public String memcCode;
	public String deliveryNum;

}
