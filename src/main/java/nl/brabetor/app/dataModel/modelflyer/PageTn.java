package nl.brabetor.app.dataModel.modelflyer;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * A flyer page image as thumbnail.
 */
public class PageTn implements Serializable {

	/**
	 * Null when the reply has no thumbnail "url" key.
	 */
	@SerializedName("url")
	private String url;

	public String getUrl(){
		return url;
	}
}
