package nl.brabetor.app.dataModel.modelflyer;

import com.google.gson.annotations.SerializedName;

import java.util.Collections;
import java.util.List;

/**
 * A flyer as the flyer viewer loads it: its name, its store, its pages and the tracking pixel
 * URLs to call when a page is shown.
 */
public class ResponseModelFlyer {

	/**
	 * Primitive ids read as 0 when the reply leaves them out.
	 */
	@SerializedName("id")
	private int id;

	@SerializedName("name")
	private String name;

	@SerializedName("store_name")
	private String storeName;

	@SerializedName("store_id")
	private int storeId;

	@SerializedName("pages")
	private List<PagesItem> pages;

	@SerializedName("tracking_pixels")
	private List<String> trackingPixels;

	public int getId(){
		return id;
	}

	public String getName(){
		return name;
	}

	public String getStoreName(){
		return storeName;
	}

	public int getStoreId(){
		return storeId;
	}

	/**
	 * Unlike getTrackingPixels, this returns null when the reply has no "pages" key.
	 */
	public List<PagesItem> getPages(){
		return pages;
	}

	/**
	 * Never null: a flyer without the key has no pixels.
	 */
	public List<String> getTrackingPixels(){
		return trackingPixels == null ? Collections.emptyList() : trackingPixels;
	}
}
