package nl.brabetor.app.dataModel.modelCityes;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * Thumbnail banner image of a city.
 */
public class BannerTn implements Serializable {

	/**
	 * Null when the reply has no "url" key for the banner.
	 */
	@SerializedName("url")
	private String url;

	public String getUrl(){
		return url;
	}
}
