/*
 * Holds a MovieCity array under cities. It is null until set.
 */
package com.android.telvara.model;

import com.android.tataufo.model.MovieCity;

public class CityDetailResult {
	private MovieCity cities[];

	public MovieCity[] getCities() {
		return cities;
	}

	public void setCities(MovieCity[] cities) {
		this.cities = cities;
	}
	
}
