/*
 * Holds a city's position as Gson reads it from the lat and lon keys; a missing key leaves 0.
 */
package nl.brabetor.app.dataModel.modelCityes;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * Position of a city.
 */
public class Gps implements Serializable {

	@SerializedName("lat")
	private double lat;

	@SerializedName("lon")
	private double lon;

	public double getLat(){
		return lat;
	}

	public double getLon(){
		return lon;
	}
}
