package nl.brabetor.app.dataModel.modelflyer;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * A flyer page image in high resolution.
 */
public class PageHi implements Serializable {

	/**
	 * Null when the reply has no high resolution "url" key.
	 */
	@SerializedName("url")
	private String url;

	public String getUrl(){
		return url;
	}
}
