/*
 * Response with code, message and a list of services, each with id, name, image and shop price.
 */
package com.tellevel.jdl.bean;

import java.util.List;

public class CarServices {

	public String code;
	public String message;
	public List<CarService> data;

	public class CarService {

		public String id;
		public String name;
		public String img;
		public String shop_price;
	}
}
